package com.brivelor.cloud.storage;

import java.util.Objects;

/**
 * Stand-in (cloud SDK): one grant (or revocation) of an action to a subject: "UserID:{id}",
 * "GroupID:{id}", "ANY_AUTHENTICATED_USER" or "ANONYMOUS_USER".
 */
public class KiiACLEntry {

    private final String subject;
    private final String action;
    private final boolean grant;

    /**
     * The cloud SDK's KiiACLEntry takes a KiiSubject and a KiiACL.Action enum; here both are plain
     * strings.
     */
    public KiiACLEntry(String subject, String action, boolean grant) {
        this.subject = subject;
        this.action = action;
        this.grant = grant;
    }

    public String getSubject() {
        return subject;
    }

    public String getAction() {
        return action;
    }

    public boolean isGranted() {
        return grant;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof KiiACLEntry)) return false;
        KiiACLEntry other = (KiiACLEntry) o;
        return subject.equals(other.subject) && action.equals(other.action) && grant == other.grant;
    }

    @Override
    public int hashCode() {
        return Objects.hash(subject, action, grant);
    }
}
