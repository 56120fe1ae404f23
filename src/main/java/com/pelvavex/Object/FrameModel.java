/*
 * Declares an empty type with no fields or methods.
 */
package com.pelvavex.Object;

public class FrameModel {
}
