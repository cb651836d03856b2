/*
 * Lets a presenter show a loading dialog, the list of states, or a no-network or load-failure
 * message.
 */
package com.taltelin.scanbaggo.ui.storelocation.views;

import com.taltelin.scanbaggo.transport.models.State;

public interface SelectStateView {
    void setupRecyclerView(State[] states);
    void setProgressbar();
    void showNoNetworkOrLoadingIssue(Boolean noNetwork);
}
