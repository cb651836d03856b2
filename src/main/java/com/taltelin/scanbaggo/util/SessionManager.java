/*
 * Keeps one process-wide holder, reached through getInstance, for the current scan session, its
 * WoW form and a count of failed scans. Setting a WoW session also replaces the plain session with
 * its legacy form.
 */
package com.taltelin.scanbaggo.util;

import com.taltelin.scanbaggo.transport.models.Session;
import com.taltelin.scanbaggo.transport.models.wow.WoWSession;

/**
 * This is a singleton object, which stores the Scan Session between different
 * Activities.
 */
public class SessionManager
{
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final SessionManager instance = new SessionManager();

    private static final int NUMBER_OF_FAILED_SCANS = 2;

    private Session session;

    private WoWSession wowSession;

    private int failedScans;

    // constructor is private
    private SessionManager()
    {

    }

    public static SessionManager getInstance()
    {
        return instance;
    }

    public WoWSession getWowSession()
    {
        return wowSession;
    }

    public void setWowSession(final WoWSession wowSession)
    {
        this.wowSession = wowSession;
        // After this, getSession returns the WoW session's legacy session; a null argument throws
        // here.
        session = wowSession.getLegacySession();
    }

    public Session getSession()
    {
        return session;
    }

    public void setSession(final Session session)
    {
        this.session = session;
    }

    /**
     * Clears only the copy stored in shared preferences; the in-memory session is kept.
     */
    public void clearSession()
    {
        if (session != null)
        {
            session.clearFromSharedPrefStorage();
        }
    }

    /**
     * With a limit of 2 this is true for counts 0 and 1, and false after the second
     * increaseFailedScans until resetFailedScans.
     */
    public boolean canStillHaveFailingScans()
    {
        return failedScans < NUMBER_OF_FAILED_SCANS;
    }

    public void increaseFailedScans()
    {
        failedScans++;
    }

    public void resetFailedScans()
    {
        failedScans = 0;
    }
}
