/* Stand-in for the mingyang recording SDK (com.mingyang.record, a private SDK no registry serves):
 * told the path of a finished recording. */
package com.mingyang.record.recorder;

public interface RecordResultCallback {

    void onRecordFinished(String path);
}
