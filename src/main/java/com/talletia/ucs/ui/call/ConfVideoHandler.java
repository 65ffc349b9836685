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

/**
 * Dispatches conference UI and status messages. The activity is held weakly so pending messages do
 * not keep it alive; messages arriving after it is collected are dropped.
 */
final class ConfVideoHandler extends Handler{
	private WeakReference activityRef;
   
	public ConfVideoHandler(ConfVideoActivity conf_video_activity){
		activityRef = new WeakReference(conf_video_activity);
		}
   
	@Override
	public final void handleMessage(Message message){
	ConfVideoActivity activity =  (ConfVideoActivity)activityRef.get();
		        if(activity != null){
		            switch(message.what)
		            {
		            // Hides the bottom bar, title bar and mode switcher together.
		            case -2: 
		                activity.bottomLayout.setVisibility(View.INVISIBLE);
		                activity.findViewById(R.id.single_vedio_title_RelativeLayout).setVisibility(View.INVISIBLE);
		                activity.findViewById(R.id.conf_video_mode_switch_layout).setVisibility(View.INVISIBLE);
		                break;
		            case 10019: 
		                SystemUtil.showToast(activity.getString(R.string.network_unstable));
		                break;
		            case -1: 
		                ConfVideoActivity.resetSelecting(activity);
		                break;
		            case 15: // '\017'
		            	// conferenceReady is true only when the local user joined as chair, so
		            	// only a chair releases members.
		            	boolean flag = activity.conferenceReady;
		                if(flag && message.obj != null)
		                {
		                    String s2 = (String)message.obj;
		                    UserInfo userinfo = activity.sessionContacts.getContacts().getUser(s2);
		                    if(userinfo != null && "online".equals(userinfo.getStatus()))
		                    {
		                        TransferInfo transferinfo1 = (TransferInfo)activity.memberMap.get(userinfo.getUri());
		                        // Only connected members (errorCode 0) are released; doneCount
		                        // holds the member's user ID.
		                        if(transferinfo1 != null && transferinfo1.errorCode == 0)
		                        {
		                            ImsCommands.releaseConfMember(activity.conferenceUri, transferinfo1.url, transferinfo1.doneCount);
		                            ImsCommands.sendOfflineMessage(activity.conferenceUri, userinfo.getUri());
		                        }
		                    }
		                }
		                break;
		            case 16: 
		                // Refreshes only for URIs that are current members.
		                if(message.obj != null && activity.memberMap.containsKey(message.obj))
		                {
		                	ConfVideoActivity.refreshMemberNames(activity);
		                }
		                break;
		            case 20210: 
		                FireConfStatusEvent fireconfstatusevent1 = (FireConfStatusEvent)message.obj;
		                String s1 = activity.conferenceUri;
		                String s3 = fireconfstatusevent1.cConfURI;
		                // Status events for any other conference are ignored.
		                if(s1.equals(s3))
		                {
		                    Logger.debug(ConfVideoActivity.TAG, (new StringBuilder()).append("CONFERENCE_STATUES_UPDATE, ").append(fireconfstatusevent1.bVideoMode).toString());
		                    if("auto".equals(fireconfstatusevent1.bVideoMode))
		                    {
		                        // conferenceMode 1 is auto and 2 is chair. The toast and reset run
		                        // only on a change, so repeated status events do not toast again.
		                        if(activity.conferenceMode != 1)
		                        {
		                            SystemUtil.showToast(activity.getString(R.string.conf_switch_auto_tip));
		                            for(Iterator iterator = activity.memberMap.values().iterator(); iterator.hasNext();)
		                            {
		                                TransferInfo transferinfo2 = (TransferInfo)iterator.next();
		                                // -1 clears every member's picture slot, since auto mode
		                                // assigns slots itself.
		                                transferinfo2.totalCount = -1;
		                            }

		                            activity.conferenceMode = 1;
		                            activity.updateControls();
		                        }
		                    } 
		                    else if("chair".equals(fireconfstatusevent1.bVideoMode)) {
		                    	if(activity.conferenceMode != 2)
		                        {
		                            SystemUtil.showToast(activity.getString(R.string.conf_switch_manual_tip));
		                            activity.conferenceMode = 2;
		                            activity.updateControls();
		                        }
		                    } 

		                    // Runs for every event of this conference, even when the mode is
		                    // unchanged or neither "auto" nor "chair".
		                    ConfVideoActivity.refreshMemberNames(activity);
		                    activity.scheduleControlsHide();
		                }
		                break;
		                
		                
		            case 20211: 
		                FireConfStatusEvent fireconfstatusevent = (FireConfStatusEvent)message.obj;
		                String s = activity.conferenceUri;
		                String s4 = fireconfstatusevent.cConfURI;
		                if(s.equals(s4))
		                {
		                    s = fireconfstatusevent.cUserURI;
		                    // Stripped so the URI matches the memberMap keys.
		                    s = SystemUtil.stripSipAddress(s);
		                    Logger.debug(ConfVideoActivity.TAG, (new StringBuilder()).append(s).append(", ").append(fireconfstatusevent.iUserID).append(", ").append(fireconfstatusevent.cStatus).toString());
		                    TransferInfo transferinfo = (TransferInfo)activity.memberMap.get(s);
		                    if("connected".equals(fireconfstatusevent.cStatus))
		                    {
		                        // Only the local user's own connection saves the conference as
		                        // "confUri,userId", e.g. "conf1,7". Hangup clears it unless arg1
		                        // is 8.
		                        if(s.equals(SdkConfig.currentUser.getUri()))
		                        {
		                            // Remember the joined conference so it can be resumed later
		        	                SharedPreferences.Editor editor = SystemUtil.getUserPreferences().edit();
		        	                StringBuilder stringbuilder = new StringBuilder();
		        	                stringbuilder.append(fireconfstatusevent.cConfURI);
		        	                stringbuilder.append(",");
		        	                stringbuilder.append(fireconfstatusevent.iUserID);
		        	                editor.putString("conf_video_uri", stringbuilder.toString());
		        	                editor.commit();
		                            // The chair role enables the member releases in case 15.
		                            activity.conferenceReady = "chair".equals(fireconfstatusevent.cRoles);
		                            activity.updateControls();
		                        }
		                        // errorCode 0 marks a connected member and 1 a connecting one;
		                        // doneCount tracks the current user ID.
		                        if(transferinfo == null)
		                        {
		                            TransferInfo transferinfo3 = new TransferInfo();
		                            transferinfo3.url = s;
		                            transferinfo3.doneCount = fireconfstatusevent.iUserID;
		                            transferinfo3.errorCode = 0;
		                            activity.memberMap.put(s, transferinfo3);
		                            // Members not in the contact list get their pim string pushed,
		                            // with "0" when the directory has no entry.
		                            if(!activity.sessionContacts.getContacts().contains(s))
		                            {
		                                UserInfo userinfo2 = activity.memberDirectory.queryUserInfo(s, "-1");
		                                ImsCommands.updatePimString(s, userinfo2 != null ? userinfo2.getPimString() : "0");
		                            }
		                        } else
		                        {
		                            transferinfo.doneCount = fireconfstatusevent.iUserID;
		                            transferinfo.errorCode = 0;
		                        }
		                        ConfVideoActivity.refreshMemberNames(activity);
		                        // Leaves the switch here so the later status checks are skipped.
		                        break;
		                    }
		                    if("connecting".equals(fireconfstatusevent.cStatus))
		                    {
		                        if(transferinfo == null)
		                        {
		                            TransferInfo transferinfo4 = new TransferInfo();
		                            transferinfo4.url = s;
		                            transferinfo4.doneCount = fireconfstatusevent.iUserID;
		                            transferinfo4.errorCode = 1;
		                            activity.memberMap.put(s, transferinfo4);
		                            if(!activity.sessionContacts.getContacts().contains(s))
		                            {
		                                UserInfo userinfo4 = activity.memberDirectory.queryUserInfo(s, "-1");
		                                ImsCommands.updatePimString(s, userinfo4 != null ? userinfo4.getPimString() : "0");
		                            }
		                        } else
		                        {
		                            transferinfo.doneCount = fireconfstatusevent.iUserID;
		                            transferinfo.errorCode = 1;
		                        }
		                        ConfVideoActivity.refreshMemberNames(activity);
		                        break;
		                    }
		                    // A disconnected member is dropped; any other status leaves memberMap
		                    // unchanged.
		                    if("disconnected".equals(fireconfstatusevent.cStatus))
		                    {
		                        activity.memberMap.remove(s);
		                        ConfVideoActivity.refreshMemberNames(activity);
		                    }
		                }
		                break;

		            case 20212: 
		                FireConfStatusEvent fireconfstatusevent2 = (FireConfStatusEvent)message.obj;
		                String s9 = fireconfstatusevent2.cConfURI;
		                String s10 = activity.conferenceUri;
		                if(s10.equals(s9))
		                {
		                    s9 = fireconfstatusevent2.cUserURI;
		                    String s11 = SystemUtil.stripSipAddress(s9);
		                    // iPicNo counts from 1 while totalCount holds a 0-based slot, e.g.
		                    // iPicNo 1 gives slot 0.
		                    int j = fireconfstatusevent2.iPicNo - 1;
		                    Logger.debug(ConfVideoActivity.TAG, (new StringBuilder()).append(s11).append(", ").append(fireconfstatusevent2.iUserID).append(", ").append(j).toString());
		                    TransferInfo transferinfo5 = (TransferInfo)activity.memberMap.get(s11);
		                    // Refreshes only when the slot actually changes; unknown members are
		                    // ignored.
		                    if(transferinfo5 != null && transferinfo5.totalCount != j)
		                    {
		                        transferinfo5.totalCount = j;
		                        ConfVideoActivity.refreshMemberNames(activity);
		                    }
		                }
		                break;
		                
		            case 20100: 
		                Logger.debug(ConfVideoActivity.TAG, "--- Conference HANGUP successful ---");
		                // arg1 8 keeps the saved conf_video_uri; any other value clears it.
		                if(message.arg1 != 8)
		                {
		                	SharedPreferences.Editor editor = SystemUtil.getUserPreferences().edit();
		                    editor.putString("conf_video_uri", "");
		                    editor.commit();
		                }
		                activity.hangup();
		                break;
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
		                // selectedEntries holds one or two entries. After a success with two, the
		                // first entry is applied and the second dropped; a later success with one
		                // entry ends the selection.
		                if(message.arg1 != 200)
		                {
		                    // A failure with both entries pending abandons the whole selection.
		                    if(activity.selectedEntries.size() == 2)
		                    {
		                        SystemUtil.showToast("视频选端失败");
		                        activity.selectedEntries.clear();
		                        ConfVideoActivity.clearSelectedViewIndex(activity);
		                        ConfVideoActivity.resetSelecting(activity);
		                        // The controls are already hidden, so a pending hide message is
		                        // cancelled.
		                        activity.handler.removeMessages(-1);
		                    } else
		                    if(activity.selectedEntries.size() == 1)
		                    {
		                        Logger.debug(ConfVideoActivity.TAG, "video select partly failure");
		                        TransferInfo transferinfo6 = (TransferInfo)activity.selectedEntries.get(0);
		                        // A failure on the second step retries setChairUser for the
		                        // remaining entry.
		                        ConfManager.setChairUser(activity.conferenceUri, transferinfo6.url, transferinfo6.doneCount, activity.selectedViewIndex);
		                    }
		                } else
		                if(activity.selectedEntries.size() == 2)
		                {
		                    TransferInfo transferinfo7 = (TransferInfo)activity.selectedEntries.get(0);
		                    ConfManager.setChairUser(activity.conferenceUri, transferinfo7.url, transferinfo7.doneCount, activity.selectedViewIndex);
		                    // Records the slot locally before the result for this request arrives.
		                    transferinfo7.totalCount = activity.selectedViewIndex;
		                    activity.selectedEntries.remove(1);
		                } else
		                if(activity.selectedEntries.size() == 1)
		                {
		                    activity.selectedEntries.clear();
		                    ConfVideoActivity.clearSelectedViewIndex(activity);
		                }
		                break;

		            case 20215: 
		                // The member is removed only when arg1 is 200.
		                if(message.arg1 == 200)
		                {
		                    String s13 = (String)message.obj;
		                    s13 = SystemUtil.stripSipAddress(s13);
		                    activity.memberMap.remove(s13);
		                    ConfVideoActivity.refreshMemberNames(activity);
		                }
		                break;
		                
		            case 3001: 
		                Logger.info(ConfVideoActivity.TAG, "---->NetWorkConstant.AVA_TO_NOT");
		                // Only arg1 0 ends the call; other values are just logged.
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
