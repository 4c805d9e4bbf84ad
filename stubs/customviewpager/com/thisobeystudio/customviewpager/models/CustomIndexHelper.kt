// Stand-in for com.thisobeystudio.customviewpager (not served): a pager position and the data item it shows.
package com.thisobeystudio.customviewpager.models

/** [position] is the pager's (helper pages included); [dataPosition] indexes the adapter's data. */
class CustomIndexHelper(val position: Int, val dataPosition: Int)
