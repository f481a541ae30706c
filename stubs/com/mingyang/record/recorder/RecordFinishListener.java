/* Stand-in for the mingyang recording SDK (com.mingyang.record, a private SDK no registry serves):
 * the listener start() takes; a RecordResultCallback. */
package com.mingyang.record.recorder;

public interface RecordFinishListener extends RecordResultCallback {
}
