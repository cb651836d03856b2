/*
 * Drives the screen where a signed-in shopper picks guided shopping, which follows a chosen
 * shopping list, or unguided shopping, and then starts that session. View taps pass through
 * connectivity checks to a ShoppingListEngine and a ShoppingSessionEngine. Both engines are built
 * on the inherited oauthEngine with this presenter as their delegate, and their callbacks in the
 * delegate region update the view. Fetched lists are cached in shoppingLists and the chosen one is
 * kept in selectedShoppingList, which must be set before a guided start. Failed session starts go
 * through one shared RetryTrigger, which may restart the same kind of session before any error is
 * shown.
 */
package com.taltelin.scanbaggo.ui.shop.wow.presenters;

import android.content.Context;
import android.util.Log;

import com.azure.data.AzureData;
import com.azure.data.model.PermissionMode;
import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.repositories.kotlin.KToggleRepository;
import com.taltelin.scanbaggo.repositories.kotlin.ToggleAzureRepositoryImpl;
import com.taltelin.scanbaggo.tasks.wow.RetryTrigger;
import com.taltelin.scanbaggo.transport.models.Profile;
import com.taltelin.scanbaggo.transport.models.wow.ApiWowError;
import com.taltelin.scanbaggo.transport.models.wow.GuidedItem;
import com.taltelin.scanbaggo.transport.models.wow.ShoppingList;
import com.taltelin.scanbaggo.transport.models.wow.WoWSession;
import com.taltelin.scanbaggo.transport.webservices.core.oauth.wow.ShoppingListDelegate;
import com.taltelin.scanbaggo.transport.webservices.core.oauth.wow.ShoppingListEngine;
import com.taltelin.scanbaggo.transport.webservices.core.oauth.wow.ShoppingSessionDelegate;
import com.taltelin.scanbaggo.transport.webservices.core.oauth.wow.ShoppingSessionEngine;
import com.taltelin.scanbaggo.ui.login.presenters.OauthBasePresenter;
import com.taltelin.scanbaggo.ui.shop.wow.AvatarPicker;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWChooseShoppingTypeView;
import com.taltelin.scanbaggo.util.NetworkUtil;
import com.taltelin.scanbaggo.util.SessionManager;

import java.util.ArrayList;

public class WoWChooseShoppingTypePresenterImpl extends OauthBasePresenter
        implements WoWChooseShoppingTypePresenter, ShoppingListDelegate, ShoppingSessionDelegate{
    private static final String LOG_TAG = "WoWChooseShoppingTypePresenterImpl";
    private WoWChooseShoppingTypeView view;

    /**
     * Cached result of the last list fetch; while it is null, startGuidedSessionTapped fetches
     * instead of showing the selection.
     */
    private ArrayList<ShoppingList> shoppingLists;

    private ShoppingListEngine shoppingLIstEngine;
    private ShoppingSessionEngine shoppingSessionEngine;
    /**
     * Written by shoppingListSelected before the guided start request; startGuidedSession reads
     * its ID, including on retry, and guidedSessionStarted attaches it to the returned session.
     */
    private ShoppingList selectedShoppingList=null;
    private RetryTrigger retryTrigger;
    /**
     * Count handed to the RetryTrigger constructor alongside the status codes; the one trigger,
     * with its running count, serves both guided and unguided start failures.
     */
    private int sessionStartRetries=1;

    public WoWChooseShoppingTypePresenterImpl(ScanBagGoApplication app){
        super(app);
        setupEngines();
        // retry session start on bad gateway / service unavailable
        retryTrigger=new RetryTrigger(new int[]{502,503},sessionStartRetries);
    }
    @Override
    public void setView(WoWChooseShoppingTypeView view) {
        this.view = view;
    }

    @Override
    public void viewCreated() {
        if(view!=null)
            view.showOnBoardingTutorial();
    }

    @Override
    public void shoppingListSelected(ShoppingList shoppingList) {
        // With no session engine or no view the tap does nothing: no dialog is shown and
        // selectedShoppingList keeps its earlier value.
        if(shoppingSessionEngine!=null && view!=null){
            view.showStartingSessionDialog();
            selectedShoppingList=shoppingList;
            startGuidedSession();
        }
    }

    @Override
    public void startGuidedSessionTapped() {
        if(view!=null){
            // Lists already fetched are shown straight away; otherwise they are fetched, and
            // shoppingListsRetrieved later offers the options, so this tap alone does not open the
            // selection.
            if(shoppingLists!=null)
                view.showShoppingListsSelection(shoppingLists);
            else
                retrieveShoppingLists();
        }
    }

    @Override
    public void startUnGuidedSessionTapped() {
        // Relies on NetworkUtil.isConnectedToNetwork; a false result shows the connect prompt
        // instead of starting.
        if(isConnectedToWiFi()){
            startUnguidedSession();
        }else{
            view.showPleaseConnectToWifi();
        }
    }

    @Override
    public void transferGuidedSessionTapped() {
        if(shoppingSessionEngine!=null){
            if(view!=null)
                view.showTransferringSessionProgressDialog();
            // The flag picks which session is transferred: true here for guided, false in
            // transferUnguidedSessionTapped; a failure arrives in transferSessionFailed.
            shoppingSessionEngine.transferSession(true);
        }

    }

    @Override
    public void transferUnguidedSessionTapped() {
        if(shoppingSessionEngine!=null){
            if(view!=null)
                view.showTransferringSessionProgressDialog();
            shoppingSessionEngine.transferSession(false);
        }
    }

    private void startUnguidedSession(){
        Profile profile = app.getUserProfile();
        if(shoppingSessionEngine!=null && profile!=null){
            // The starting dialog and the toggle download happen only with a view attached, while
            // the start request below is sent either way.
            if(view!=null) {
                view.showStartingSessionDialog();
                downloadAlertToggles(app.getApplicationContext());
            }
            // Also the re-entry point for unguided retries from unguidedSessionStartFailed, so
            // each retry shows the dialog and requests toggles again.
            shoppingSessionEngine.startUnguidedShoppingSession(profile);
        }
    }

    private void startGuidedSession(){
        // Reuses selectedShoppingList, so guidedSessionStartFailed retries the same list; no
        // dialog is shown here because shoppingListSelected already showed it.
        shoppingSessionEngine.startGuidedShoppingSession(selectedShoppingList.getShoppingListID());
    }


    private void downloadAlertToggles(Context context){
        try{
            // Configuration happens once, with the app's account name, master key and full
            // permission mode; later calls find AzureData configured and skip this step.
            if (!AzureData.isConfigured()) {
                AzureData.configure(context.getApplicationContext(), app.getAccountName(), app.getMasterKey(), PermissionMode.All);
            }
            // Rechecked so that, should configure not take effect, toggle retrieval is skipped.
            if(AzureData.isConfigured()){
                Log.v(LOG_TAG,"AzureData is configured!");
                KToggleRepository repository = new ToggleAzureRepositoryImpl();
                repository.retrieveToggles(context,app.getBootstrapDatabaseID(),app.getBootstrapCollectionID());
            }
        }catch (Exception e){
            // Any failure while configuring or retrieving is only printed, so the unguided session
            // start still goes ahead.
            e.printStackTrace();
        }

    }

    private boolean isConnectedToWiFi(){
        return NetworkUtil.isConnectedToNetwork(app);
    }

    private boolean isConnected(){
        // Accepts network or cellular and serves only list retrieval, while unguided starts check
        // isConnectedToWiFi alone.
        return isConnectedToWiFi()|| NetworkUtil.isConnectedToCellular(app);
    }
    private void retrieveShoppingLists(){
        if(isConnected()) {
            if (view != null)
                view.showRetrievingShoppingListsDialog();
            // Results come back through the ShoppingListDelegate callbacks, both of which dismiss
            // this dialog when a view is attached.
            shoppingLIstEngine.retrieveShoppingLists();
        }else{
            if (view != null)
                view.showPleaseConnectToWifi();
        }
    }

    private void setupEngines() {
        // Guarded on the list engine, so both engines are created, and given this presenter as
        // delegate, together and once.
        if(shoppingLIstEngine==null){
            shoppingLIstEngine=new ShoppingListEngine(oauthEngine);
            shoppingLIstEngine.setDelegate(this);
            shoppingSessionEngine = new ShoppingSessionEngine(oauthEngine);
            shoppingSessionEngine.setDelegate(this);
        }
    }

    private int getAvatarResourceID(String description){
        AvatarPicker picker=new AvatarPicker(app.getApplicationContext());
        return picker.getAvatarResource(description);
    }

    /**
     * Decides whether the session can be shown as guided. It gives false when the avatar has no
     * description, when there are no items, or when more than one item has guided sequence 0. Any
     * exception, such as one from a missing avatar, also gives false. Example: sequences 0,1,2
     * count one entry point and pass; 0,1,0 count two and fail; 1,2 count none and pass.
     */
    private Boolean guidedItemsAvailable(WoWSession wowSession){
        Boolean itemsAvailable=true;
        try{
            if(wowSession.getAvatar().getDescription() == null){
                itemsAvailable = false;
            }
            ArrayList<GuidedItem> items = wowSession.getItems();
            if(items == null || items.size() == 0){
                itemsAvailable =  false;
            }else{
                int entryPoint=0;
                for (int i=0; i< items.size(); i++){
                    if(items.get(i).getGuidedShoppingSequence() == 0){
                        entryPoint ++;
                    }
                }
                if(entryPoint > 1){
                    itemsAvailable =  false;
                }
            }
        }catch (Exception e){
            itemsAvailable=false;
        }
        return itemsAvailable;
    }
    //region Delegates
    @Override
    public void shoppingListsRetrieved(ArrayList<ShoppingList> shoppingLists) {
        // Cached even when null or empty, so later guided taps reuse it without fetching again.
        this.shoppingLists=shoppingLists;
        if(view!=null) {
            view.dismissProgressDialog();
            // A non-empty list offers both options; otherwise only unguided shopping is offered,
            // and only if the session engine exists.
            if (shoppingLists != null && shoppingLists.size() > 0)
                view.showAllShoppingOptions();
            else if (shoppingSessionEngine != null)
                view.showOnlyUnGuidedShopping();
        }
    }

    @Override
    public void failedToRetrieveShoppingLists(ApiWowError apiWowError) {
        if(view!=null)
            view.dismissProgressDialog();
    }

    @Override
    public void unguidedSessionStarted(WoWSession wowSession) {
        Log.d(LOG_TAG,"Unguided Session started");
        if(view!=null) {
            view.dismissProgressDialog();
            view.showLegacyUnguidedShopping(wowSession.getLegacySession());
        }

    }

    @Override
    public void unguidedSessionStartFailed(ApiWowError apiWowError,boolean showErrorToUser) {
        Log.d(LOG_TAG,"Unguided Session failed");
        String errorMsg;
        if(showErrorToUser){
            // When the user should see it, the server's own message wins and the generic
            // description is the fallback; otherwise only the description is used.
            errorMsg=apiWowError.getServerDescriptionMsg();
            if(errorMsg==null){
                errorMsg=apiWowError.getDescription();
            }
        }else{
            errorMsg=apiWowError.getDescription();
        }
        // The message is built first but used only once retrying stops; a retry starts the
        // unguided session again, with its dialog.
        if(retryTrigger.needToRetry(apiWowError)){
            retryTrigger.increaseRetryCount();
            startUnguidedSession();
        }else {
            if (view != null) {
                // A null or empty message falls back to the view's generic error.
                if(errorMsg!=null && !errorMsg.isEmpty()){
                    view.showUnableToStartSessionErrorWithMessage(errorMsg);
                }else{
                    view.showUnableToStartSessionError();
                }
            }
        }
    }
    @Override
    public void unguidedSessionStartFailedWithCanceledMannedLane(ApiWowError apiWowError) {
        Log.d(LOG_TAG,"Unguided Session failed with Canceled Manned Lane");
        String errorMsg = apiWowError.getServerDescriptionMsg();
        if(view != null){
            // Shows the server message with a close-button label from resources; this path does
            // not consult the retry trigger.
            view.showUnableToStartSessionErrorWith(errorMsg,app.getApplicationContext().getResources().getString(R.string.close));
        }
    }

    @Override
    public void guidedSessionStarted(WoWSession wowSession) {
        Log.d(LOG_TAG,"Guided Session started");
        if(view!=null) {
            view.dismissProgressDialog();
            // The chosen list and, when the avatar has a description, its drawable ID are attached
            // before validation, so the stored session carries both.
            wowSession.setShoppingList(selectedShoppingList);
            if(wowSession.getAvatar()!=null && wowSession.getAvatar().getDescription()!=null)
                wowSession.setAvatarResourceID(getAvatarResourceID(wowSession.getAvatar().getDescription()));
            boolean itemsAvailable = guidedItemsAvailable(wowSession);
            // A valid session is stored in the shared SessionManager instance before navigating;
            // otherwise the legacy session is started with a notice.
            if(itemsAvailable){
                SessionManager.getInstance().setWowSession(wowSession);
                view.goToWoWShoppingScreen();
            }else{
                view.showGuidedShoppingNotAvailableToastAndStartSession(wowSession.getLegacySession());
            }
        }
    }

    @Override
    public void guidedSessionStartFailed(ApiWowError apiWowError) {
        // Retries use the same selectedShoppingList; once the trigger declines, the error's
        // description is shown, or the generic error if it has none.
        if(retryTrigger.needToRetry(apiWowError)){
            retryTrigger.increaseRetryCount();
            startGuidedSession();
        }else {
            Log.d(LOG_TAG,"Guided Session failed");
            if (view != null) {
                if(apiWowError.getDescription()!=null && !apiWowError.getDescription().isEmpty()){
                    view.showUnableToStartSessionErrorWithMessage(apiWowError.getDescription());
                }else{
                    view.showUnableToStartSessionError();
                }

            }
        }
    }

    @Override
    public void duplicateUnguidedSession(String message) {
        // Only shows the transfer dialog with the server message; the transfer itself starts from
        // transferUnguidedSessionTapped.
        if(view!=null)
            view.showTransferringUguidedSessionDialog(message);
    }

    @Override
    public void duplicateGuidedSession(String message) {
        if(view!=null)
            view.showTransferringGuidedSessionDialog(message);
    }

    @Override
    public void transferSessionFailed(ApiWowError apiWowError) {
        if(view!=null)
            view.showUnableToStartSessionError();
    }
    //endregion

    @Override
    public void logout() {
        // The token is deleted even when no view is attached; only the navigation depends on the
        // view.
        app.deleteToken();
        if(view != null) view.goToLoginScreen();
    }

    // The server no longer accepts the token (the OAuth engine's 401): sign in again.
    @Override
    public void userNotAutherized() {
        logout();
    }

    @Override
    public void retrieveShoppingList() {
        // A quiet refetch: no progress dialog and no prompt when offline, but results still reach
        // shoppingListsRetrieved, which caches them and updates the options.
        if(NetworkUtil.isConnectedToNetwork(app)){
            shoppingLIstEngine.retrieveShoppingLists();
        }
    }
}
