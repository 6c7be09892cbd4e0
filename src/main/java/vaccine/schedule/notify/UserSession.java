/*
 * Holds process-wide session data in one instance created at class load, with loginState 1 and no
 * stored request info.
 */
package vaccine.schedule.notify;

import jp.co.belnovan.wm.data.Information;
import jp.co.belnovan.wm.data.UserInfoData;

import app.schedule.model.DisplayOptions;

public final class UserSession {
    public static final UserSession instance;
    /**
     * Volatile, so a write from one thread is visible to readers on other threads.
     */
    public volatile int loginState;
    public DisplayOptions requestInfo;
    public DisplayOptions requestInfoCopy;
    public Information information;
    public UserInfoData userInfo;

    static {
        UserSession session = new UserSession();
        session.loginState = 1;
        session.requestInfo = null;
        session.requestInfoCopy = null;
        instance = session;
    }

    /**
     * Each field gets its own clone() result, and null clears both.
     */
    public final void setSnapshot(DisplayOptions requestInfo) {
        if (requestInfo == null) {
            this.requestInfoCopy = null;
            this.requestInfo = null;
        } else {
            this.requestInfoCopy = requestInfo.clone();
            this.requestInfo = requestInfo.clone();
        }
    }
}
