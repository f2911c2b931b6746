/*
 * Holds what a dispatcher works with (an executor, a BackPressCallback file store, a StudySession
 * path cache, a clock and a task listener), each set once in the constructor and kept in a final
 * field.
 */
package scheduling;

import listener.TaskListener;
import session.BackPressCallback;
import session.StudySession;
import study.StudyItemsResult;
import time.Clock;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

public final class TaskDispatcher implements Dispatcher {
    /**
     * The logger is named after StudyItemsResult rather than this class, so its records appear
     * under that name.
     */
    public static final Logger LOGGER = Logger.getLogger(StudyItemsResult.class.getName());
    public final Executor executor;
    public final BackPressCallback fileStore;
    public final StudySession pathCache;
    public final Clock clock;
    public final TaskListener listener;

    public TaskDispatcher(Executor executor, BackPressCallback fileStore, StudySession pathCache, Clock clock, TaskListener listener) {
        this.executor = executor;
        this.fileStore = fileStore;
        this.pathCache = pathCache;
        this.clock = clock;
        this.listener = listener;
    }
}
