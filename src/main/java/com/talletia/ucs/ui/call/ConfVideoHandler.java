/*
 * Dispatches conference-video events to a ConfVideoActivity by message.what. Member events keep
 * the activity's memberMap up to date. Its TransferInfo entries are keyed by stripped member URI,
 * with doneCount holding the conference user id, errorCode 0 for connected and 1 for connecting,
 * and totalCount holding the picture slot. Changes are shown through refreshMemberNames. Status
 * events switch conferenceMode between 1 and 2, set conferenceReady from the local user's role,
 * and save or clear the "conf_video_uri" preference. Selection results walk selectedEntries and
 * selectedViewIndex through ConfManager.setChairUser.
 */
package com.talletia.ucs.ui.call;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obvivio.tv.R;
import com.talletia.ucs.log.Logger;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.ocx.FireConfStatusEvent;
import com.talletia.ucs.sdk.action.ConfManager;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.entity.TransferInfo;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.message.ImsCommands;

import java.lang.ref.WeakReference;
import java.util.Iterator;

final class ConfVideoHandler extends Handler{
	/**
	 * The activity is held weakly so that queued or delayed messages do not keep a finished
	 * activity alive; once it has been collected, every message is ignored.
	 */
	private WeakReference activityRef;
   
	public ConfVideoHandler(ConfVideoActivity conf_video_activity){
		activityRef = new WeakReference(conf_video_activity);
		}
   
	@Override
	public final void handleMessage(Message message){
	// get() returns null after collection, and the check below then turns the message into a
	// no-op.
	ConfVideoActivity activity =  (ConfVideoActivity)activityRef.get();
		        if(activity != null){
		            switch(message.what)
		            {
		            // Hides the bottom bar, the title bar and the mode-switch layout together.
		            case -2: 
		                activity.bottomLayout.setVisibility(View.INVISIBLE);
		                activity.findViewById(R.id.single_vedio_title_RelativeLayout).setVisibility(View.INVISIBLE);
		                activity.findViewById(R.id.conf_video_mode_switch_layout).setVisibility(View.INVISIBLE);
		                break;
		            case 10019: 
		                SystemUtil.showToast(activity.getString(R.string.network_unstable));
		                break;
		            // Ends the current selection; case 20213 removes pending what = -1 messages
		            // after it has already reset a failed two-entry selection itself.
		            case -1: 
		                ConfVideoActivity.resetSelecting(activity);
		                break;
		            // Acts only when the local user joined as chair (conferenceReady) and obj
		            // carries a user id. The user must be online in the session contacts and have
		            // a connected entry (errorCode 0) before the member is released and told it
		            // went offline.
		            case 15: // '\017'
		                if(activity.conferenceReady && message.obj != null)
		                {
		                    String userId = (String)message.obj;
		                    UserInfo user = activity.sessionContacts.getContacts().getUser(userId);
		                    if(user != null && "online".equals(user.getStatus()))
		                    {
		                        TransferInfo member = (TransferInfo)activity.memberMap.get(user.getUri());
		                        if(member != null && member.errorCode == 0)
		                        {
		                            // The release uses the entry's URL together with the
		                            // conference user id stored in doneCount.
		                            ImsCommands.releaseConfMember(activity.conferenceUri, member.url, member.doneCount);
		                            ImsCommands.sendOfflineMessage(activity.conferenceUri, user.getUri());
		                        }
		                    }
		                }
		                break;
		            // obj is compared against the memberMap keys, so names are redrawn only for a
		            // URI that is already a member.
		            case 16: 
		                if(message.obj != null && activity.memberMap.containsKey(message.obj))
		                {
		                	ConfVideoActivity.refreshMemberNames(activity);
		                }
		                break;
		            // Conference status update, and events for any other conference URI are
		            // ignored. "auto" selects mode 1 and "chair" selects mode 2, and each shows a
		            // toast and updates the controls only when the mode actually changes.
		            case 20210: 
		                FireConfStatusEvent statusEvent = (FireConfStatusEvent)message.obj;
		                if(activity.conferenceUri.equals(statusEvent.cConfURI))
		                {
		                    Logger.debug(ConfVideoActivity.TAG, (new StringBuilder()).append("CONFERENCE_STATUES_UPDATE, ").append(statusEvent.bVideoMode).toString());
		                    if("auto".equals(statusEvent.bVideoMode))
		                    {
		                        if(activity.conferenceMode != 1)
		                        {
		                            SystemUtil.showToast(activity.getString(R.string.conf_switch_auto_tip));
		                            // Entering auto mode resets each member's slot (totalCount) to
		                            // -1, so no member keeps a manual picture position until case
		                            // 20212 reports a new one.
		                            for(Iterator iterator = activity.memberMap.values().iterator(); iterator.hasNext();)
		                            {
		                                TransferInfo member = (TransferInfo)iterator.next();
		                                member.totalCount = -1;
		                            }

		                            activity.conferenceMode = 1;
		                            activity.updateControls();
		                        }
		                    } 
		                    else if("chair".equals(statusEvent.bVideoMode)) {
		                    	if(activity.conferenceMode != 2)
		                        {
		                            SystemUtil.showToast(activity.getString(R.string.conf_switch_manual_tip));
		                            activity.conferenceMode = 2;
		                            activity.updateControls();
		                        }
		                    } 

		                    // Names are refreshed and the hide timer restarted for every status
		                    // event of this conference, even when the mode did not change or was
		                    // neither value.
		                    ConfVideoActivity.refreshMemberNames(activity);
		                    activity.scheduleControlsHide();
		                }
		                break;
		                
		                
		            // Member state change. The user URI is passed through stripSipAddress before
		            // lookup so that it matches the keys stored in memberMap.
		            case 20211: 
		                FireConfStatusEvent memberEvent = (FireConfStatusEvent)message.obj;
		                if(activity.conferenceUri.equals(memberEvent.cConfURI))
		                {
		                    String memberUri = SystemUtil.stripSipAddress(memberEvent.cUserURI);
		                    Logger.debug(ConfVideoActivity.TAG, (new StringBuilder()).append(memberUri).append(", ").append(memberEvent.iUserID).append(", ").append(memberEvent.cStatus).toString());
		                    TransferInfo member = (TransferInfo)activity.memberMap.get(memberUri);
		                    if("connected".equals(memberEvent.cStatus))
		                    {
		                        // Only the local user's own connection saves the resume key and
		                        // decides chair rights.
		                        if(memberUri.equals(SdkConfig.currentUser.getUri()))
		                        {
		                            // Remember the joined conference so it can be resumed later
		        	                SharedPreferences.Editor editor = SystemUtil.getUserPreferences().edit();
		        	                // The stored value is "<conference URI>,<user id>", so a user
		        	                // id of 3 makes it end in ",3". Case 20100 clears it again.
		        	                StringBuilder stringbuilder = new StringBuilder();
		        	                stringbuilder.append(memberEvent.cConfURI);
		        	                stringbuilder.append(",");
		        	                stringbuilder.append(memberEvent.iUserID);
		        	                editor.putString("conf_video_uri", stringbuilder.toString());
		        	                editor.commit();
		                            // conferenceReady becomes true only for the chair role, and it
		                            // gates case 15.
		                            activity.conferenceReady = "chair".equals(memberEvent.cRoles);
		                            activity.updateControls();
		                        }
		                        // The first event for a member creates its entry. A repeat only
		                        // refreshes the user id and the state, and keeps any slot already
		                        // in totalCount.
		                        if(member == null)
		                        {
		                            TransferInfo newMember = new TransferInfo();
		                            newMember.url = memberUri;
		                            newMember.doneCount = memberEvent.iUserID;
		                            newMember.errorCode = 0;
		                            activity.memberMap.put(memberUri, newMember);
		                            // For members outside the session contacts, the directory
		                            // lookup supplies the PIM string pushed to the IMS layer, or
		                            // "0" when the directory has no entry.
		                            if(!activity.sessionContacts.getContacts().contains(memberUri))
		                            {
		                                UserInfo directoryUser = activity.memberDirectory.queryUserInfo(memberUri, "-1");
		                                ImsCommands.updatePimString(memberUri, directoryUser != null ? directoryUser.getPimString() : "0");
		                            }
		                        } else
		                        {
		                            member.doneCount = memberEvent.iUserID;
		                            member.errorCode = 0;
		                        }
		                        ConfVideoActivity.refreshMemberNames(activity);
		                        // This break leaves the whole switch, so the later status checks
		                        // are skipped.
		                        break;
		                    }
		                    // Follows the same path as "connected", except that errorCode 1 marks
		                    // the member as still connecting and the local-user handling is
		                    // skipped; case 15 ignores such members.
		                    if("connecting".equals(memberEvent.cStatus))
		                    {
		                        if(member == null)
		                        {
		                            TransferInfo newMember = new TransferInfo();
		                            newMember.url = memberUri;
		                            newMember.doneCount = memberEvent.iUserID;
		                            newMember.errorCode = 1;
		                            activity.memberMap.put(memberUri, newMember);
		                            if(!activity.sessionContacts.getContacts().contains(memberUri))
		                            {
		                                UserInfo directoryUser = activity.memberDirectory.queryUserInfo(memberUri, "-1");
		                                ImsCommands.updatePimString(memberUri, directoryUser != null ? directoryUser.getPimString() : "0");
		                            }
		                        } else
		                        {
		                            member.doneCount = memberEvent.iUserID;
		                            member.errorCode = 1;
		                        }
		                        ConfVideoActivity.refreshMemberNames(activity);
		                        break;
		                    }
		                    // Any status value other than the three handled here leaves memberMap
		                    // unchanged.
		                    if("disconnected".equals(memberEvent.cStatus))
		                    {
		                        activity.memberMap.remove(memberUri);
		                        ConfVideoActivity.refreshMemberNames(activity);
		                    }
		                }
		                break;

		            // Picture-slot update: the event's picture number is 1-based while totalCount
		            // is 0-based, so iPicNo 1 becomes slot 0.
		            case 20212: 
		                FireConfStatusEvent pictureEvent = (FireConfStatusEvent)message.obj;
		                if(activity.conferenceUri.equals(pictureEvent.cConfURI))
		                {
		                    String memberUri = SystemUtil.stripSipAddress(pictureEvent.cUserURI);
		                    int slot = pictureEvent.iPicNo - 1;
		                    Logger.debug(ConfVideoActivity.TAG, (new StringBuilder()).append(memberUri).append(", ").append(pictureEvent.iUserID).append(", ").append(slot).toString());
		                    TransferInfo member = (TransferInfo)activity.memberMap.get(memberUri);
		                    // Unknown members are ignored, and names are redrawn only when the
		                    // slot really changed.
		                    if(member != null && member.totalCount != slot)
		                    {
		                        member.totalCount = slot;
		                        ConfVideoActivity.refreshMemberNames(activity);
		                    }
		                }
		                break;
		                
		            // Any arg1 other than 8 clears the saved conference key; with 8 the key stays
		            // in the preferences.
		            case 20100: 
		                Logger.debug(ConfVideoActivity.TAG, "--- Conference HANGUP successful ---");
		                if(message.arg1 != 8)
		                {
		                	SharedPreferences.Editor editor = SystemUtil.getUserPreferences().edit();
		                    editor.putString("conf_video_uri", "");
		                    editor.commit();
		                }
		                // hangup runs in both cases, after the preference has been written.
		                activity.hangup();
		                break;
		            // Both codes share one failure toast and one log line.
		            case 20206: 
		            case 20207: 
		                SystemUtil.showToast(activity.getString(R.string.fail_to_add_conference_member));
		                Logger.info(ConfVideoActivity.TAG, "Add conference member fail !");
		                break;
		            case 20202: 
		                SystemUtil.showToast(activity.getString(R.string.busy_add_conference_member));
		                Logger.info(ConfVideoActivity.TAG, "Add conference member busy !");
		                break;
		                
		            // Result of a video selection request; arg1 == 200 means success
		            case 20213: 
		                // Branches on the size of selectedEntries. A failure with two entries
		                // abandons the whole selection and removes pending what = -1 messages,
		                // because the reset has already run here. A failure with one entry resends
		                // setChairUser for that entry at selectedViewIndex.
		                if(message.arg1 != 200)
		                {
		                    if(activity.selectedEntries.size() == 2)
		                    {
		                        SystemUtil.showToast("视频选端失败");
		                        activity.selectedEntries.clear();
		                        ConfVideoActivity.clearSelectedViewIndex(activity);
		                        ConfVideoActivity.resetSelecting(activity);
		                        activity.handler.removeMessages(-1);
		                    } else
		                    if(activity.selectedEntries.size() == 1)
		                    {
		                        Logger.debug(ConfVideoActivity.TAG, "video select partly failure");
		                        TransferInfo entry = (TransferInfo)activity.selectedEntries.get(0);
		                        ConfManager.setChairUser(activity.conferenceUri, entry.url, entry.doneCount, activity.selectedViewIndex);
		                    }
		                } else
		                if(activity.selectedEntries.size() == 2)
		                {
		                    // On success with two entries, entry 0 is sent to selectedViewIndex,
		                    // its slot is recorded and entry 1 is dropped. The next success then
		                    // finds one entry and clears the selection, so [A, B] becomes [A] and
		                    // then [].
		                    TransferInfo entry = (TransferInfo)activity.selectedEntries.get(0);
		                    ConfManager.setChairUser(activity.conferenceUri, entry.url, entry.doneCount, activity.selectedViewIndex);
		                    entry.totalCount = activity.selectedViewIndex;
		                    activity.selectedEntries.remove(1);
		                } else
		                if(activity.selectedEntries.size() == 1)
		                {
		                    // A success with a single entry left finishes the selection.
		                    activity.selectedEntries.clear();
		                    ConfVideoActivity.clearSelectedViewIndex(activity);
		                }
		                break;

		            // A successful removal (arg1 200) takes the member out of memberMap by its
		            // stripped URI and redraws the names; any other result changes nothing.
		            case 20215: 
		                if(message.arg1 == 200)
		                {
		                    String memberUri = SystemUtil.stripSipAddress((String)message.obj);
		                    activity.memberMap.remove(memberUri);
		                    ConfVideoActivity.refreshMemberNames(activity);
		                }
		                break;
		                
		            // Only arg1 0 hangs up and closes the screen; other values are only logged.
		            case 3001: 
		                Logger.info(ConfVideoActivity.TAG, "---->NetWorkConstant.AVA_TO_NOT");
		                if(message.arg1 == 0)
		                {
		                    activity.hangup();
		                    activity.finish();
		                }
		                break;

		            default:
		                
		            }
		        }

		    
	}

}
