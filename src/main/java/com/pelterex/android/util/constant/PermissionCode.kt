/*
 * Declares a singleton object with no members, so it holds no permission codes.
 */
package com.pelterex.android.util.constant

object PermissionCode {
}
