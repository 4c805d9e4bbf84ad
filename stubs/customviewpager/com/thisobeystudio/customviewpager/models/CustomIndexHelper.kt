// Stand-in for com.thisobeystudio.customviewpager (not served): a pager position and the data item it shows.
package com.thisobeystudio.customviewpager.models

/** [dataPosition] indexes the adapter's data for one pager position (helper pages included). */
class CustomIndexHelper(val dataPosition: Int)
