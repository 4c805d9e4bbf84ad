/*
 * Declares ColumnEvent, an empty class with no fields or methods.
 */
package com.pelterex.android.util.event

class ColumnEvent
