package com.evdatec;

import java.security.Permission;

/** Runs app code that may call System.exit, turning the exit into an ExitRequested exception. */
@SuppressWarnings("removal")
public final class ExitGuard {
    public static final class ExitRequested extends SecurityException {
        public final int status;

        ExitRequested(int status) {
            super("System.exit(" + status + ")");
            this.status = status;
        }
    }

    private ExitGuard() {}

    /** Returns the exit status asked for, or null when the code did not exit. */
    public static Integer run(Runnable code) {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {}

            @Override
            public void checkExit(int status) {
                throw new ExitRequested(status);
            }
        });
        try {
            code.run();
            return null;
        } catch (ExitRequested e) {
            return e.status;
        } finally {
            System.setSecurityManager(previous);
        }
    }
}
