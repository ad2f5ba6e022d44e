/*
 * Throttles a stream of actions. canPerformAction counts calls inside a time window, and once more
 * than the maximum arrive in one window it enters bulk-processing mode, where calls return false.
 * A background thread then drains the counter every check interval until a whole interval passes
 * with no calls. It then clears the mode and calls the subclass hook onBulkProcessingFinished. The
 * count and window start are guarded by this object's lock, and the flag is volatile so the
 * thread's reset is seen by callers.
 */
package com.welvitro.ready.performance;

import com.welvitro.ready.util.ReadyTools;

public abstract class BulkActionsHandler {
   private static final int DEFAULT_ACTIONS_TIME_PERIOD_MS = 100; // in milliseconds
   private static final int DEFAULT_MAX_ACTIONS_COUNT = 10;
   private int actionsTimePeriod;
   private int maxActionsCount;
   private long actionsStartTime = System.currentTimeMillis();
   private static final int BULK_PROCESSING_FINISH_CHECK_INTERVAL_MS = 500; // in milliseconds
   private int actionsCount = 0;
   private volatile boolean isBulkProcessing = false;

   public BulkActionsHandler() {
      this(DEFAULT_ACTIONS_TIME_PERIOD_MS, DEFAULT_MAX_ACTIONS_COUNT);
   }

   public BulkActionsHandler(int actionsTimePeriod, int maxActionsCount) {
      this.actionsTimePeriod = actionsTimePeriod;
      this.maxActionsCount = maxActionsCount;
   }


   public synchronized boolean canPerformAction() {
      if (System.currentTimeMillis() - actionsStartTime > actionsTimePeriod) {
         actionsStartTime = System.currentTimeMillis();
         actionsCount = 1;
         if (isBulkProcessing) {
            return false;
         }
      } else {
         actionsCount++;
         if (isBulkProcessing) {
            return false;
         } else if (actionsCount > maxActionsCount) {
            // With the defaults, the 11th call within 100 ms of the window start trips this; that
            // call still returns true, and only later calls return false until the thread clears
            // the flag.
            isBulkProcessing = true;
            // Waits until no more actions arrive within a check interval, then ends bulk processing
            (new Thread(new Runnable() {

               @Override
               public void run() {
                  // Each pass zeroes the counter, and any call during the 500 ms sleep makes it
                  // nonzero again, so the loop ends only after a full interval with no calls.
                  while (takeActionsCount() != 0) {
                     ReadyTools.sleep(BULK_PROCESSING_FINISH_CHECK_INTERVAL_MS);
                  }
                  isBulkProcessing = false;
                  onBulkProcessingFinished();
               }
            })).start();
         }
      }
      return true;
   }

   /**
    * Reads and zeroes the counter under the same lock as canPerformAction, so no counted call
    * slips in between the read and the reset.
    */
   private synchronized int takeActionsCount() {
      int count = actionsCount;
      actionsCount = 0;
      return count;
   }

   protected abstract void onBulkProcessingFinished();

   public boolean cannotPerformAction() {
      return !canPerformAction();
   }

}
