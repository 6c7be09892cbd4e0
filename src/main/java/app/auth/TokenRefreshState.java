/*
 * Groups the objects one token refresh shares: the token data, the request context, a running
 * flag, three id sets and a change listener. Only the references passed in are stored, so every
 * holder sees the same flag and sets mutate.
 */
package app.auth;

import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TokenRefreshState {
    public final AccessTokenData tokenData;
    public final RequestContext callback;
    public final AtomicBoolean running;
    public final HashSet pendingIds;
    public final HashSet finishedIds;
    public final HashSet failedIds;
    public final ChangeListener listener;

    public TokenRefreshState(AccessTokenData tokenData, RequestContext callback,
            AtomicBoolean running, HashSet pendingIds, HashSet finishedIds,
            HashSet failedIds, ChangeListener listener) {
        this.tokenData = tokenData;
        this.callback = callback;
        this.running = running;
        this.pendingIds = pendingIds;
        this.finishedIds = finishedIds;
        this.failedIds = failedIds;
        this.listener = listener;
    }
}
