/*
 * Click handler for the exit dialog's confirm button that shuts the app down. It closes the shared
 * HealthStore, finishes the current child activity and then the MainActivityGroup, and finally
 * ends the process.
 */
package com.telbetix.app;

import android.app.Activity;
import android.view.View;

final class ExitAppListener implements View.OnClickListener
{
        final MainActivityGroup group;
        private final Activity activity;
        
        ExitAppListener(MainActivityGroup group, Activity activity){
                this.group = group;
                this.activity = activity;
        }

        @Override
        public final void onClick(View view)
        {
                // group.database is assigned at the end of MainActivityGroup.onCreate, so it is
                // set before the exit dialog can appear.
                this.group.database.close();
                activity.finish();
                MainActivityGroup.instance.finish();
                android.os.Process.killProcess(android.os.Process.myPid());

                System.exit(0);
        }
}
