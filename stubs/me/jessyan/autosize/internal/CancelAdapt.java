/* Stand-in for AndroidAutoSize by JessYanCoding (me.jessyan.autosize, not served by any registry here):
 * the marker an activity implements to opt out of screen adaptation. */
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
