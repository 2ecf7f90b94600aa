/*
 * Declares an empty package-private class that has no fields or methods.
 */
package com.galtadex.reminder.adapter;

class ViewSupport {
}
