/*
 * Declares an empty final class with no members and no behaviour.
 */
package com.velvavex.support;

public final class PlaceholderHolder {
}
