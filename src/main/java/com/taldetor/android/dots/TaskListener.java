/*
 * Callbacks for a task's lifecycle: started, completed, and a new one.
 */
package com.taldetor.android.dots;

public interface TaskListener {
    void onTaskStarted();
    void onTaskCompleted();
    void onNewTask();
}
