/*
 * Builds the option entries offered for a post, choosing which entries appear from whether a user
 * is signed in, whether the post is theirs, and whether its content has an edit history.
 * getOptionsPost clears one static list shared by every call, fills it and returns that same
 * object, so the next call refills any list a caller kept. All building runs inside a try. If
 * something throws, the caller gets whatever was added before the failure.
 */
package com.example.hmo.bns.models;

import android.content.Context;

import com.example.hmo.bns.R;

import java.util.ArrayList;

public class OptionPost {
    //static variables

    private static ArrayList<OptionPost>optionsPosts=new ArrayList<>();

    //instance variables
    private int id=0;
    private int icon=0;
    private String title="",description="";
    private int type=0;

    public static ArrayList<OptionPost> getOptionsPost(Context context, boolean isOwnPost, News news){
        try{
            optionsPosts.clear();

            OptionPost cancel = new OptionPost();
            cancel.setId(0);
            cancel.setIcon(R.drawable.cancel_dialog);
            cancel.setTitle(context.getString(R.string.cancel));
            cancel.setDescription(context.getString(R.string.cancel_bann_description));
            // Cancel is the only entry with type 0. The other seven all use type 1, so callers
            // must use id to tell them apart.
            cancel.setType(0);

            OptionPost deletepost = new OptionPost();
            deletepost.setId(1);
            deletepost.setIcon(R.drawable.hide_icon);
            deletepost.setTitle(context.getString(R.string.deletepost));
            deletepost.setDescription(context.getString(R.string.deletepostdesc));
            deletepost.setType(1);

            OptionPost hidePost = new OptionPost();
            hidePost.setId(2);
            hidePost.setIcon(R.drawable.btn_action_bann_user);
            hidePost.setTitle(context.getString(R.string.blockthisuser));
            hidePost.setDescription(context.getString(R.string.clicktoblockuser));
            hidePost.setType(1);

            OptionPost muteUsersPost = new OptionPost();
            muteUsersPost.setId(3);
            muteUsersPost.setIcon(R.drawable.ic_hide);
            muteUsersPost.setTitle(context.getString(R.string.hide_all_users_posts));
            muteUsersPost.setDescription(context.getString(R.string.hide_posts_desc));
            muteUsersPost.setType(1);

            OptionPost reportpost = new OptionPost();
            reportpost.setId(4);
            reportpost.setIcon(R.drawable.ic_report);
            reportpost.setTitle(context.getString(R.string.reportpost));
            reportpost.setDescription(context.getString(R.string.reportpostdesc));
            reportpost.setType(1);


            OptionPost editpost = new OptionPost();
            editpost.setId(5);
            editpost.setIcon(R.drawable.ic_ic_edit);
            editpost.setTitle(context.getString(R.string.edit_comment));
            editpost.setDescription(context.getString(R.string.edit_comment_desc));
            editpost.setType(1);

            OptionPost historyEdit = new OptionPost();
            historyEdit.setId(6);
            historyEdit.setIcon(R.drawable.ic_view);
            historyEdit.setTitle(context.getString(R.string.view_edit_history));
            historyEdit.setDescription(context.getString(R.string.view_edit_history_desc));
            historyEdit.setType(1);


            OptionPost disableNotifiations = new OptionPost();
            disableNotifiations.setId(7);
            disableNotifiations.setIcon(R.drawable.notif_disabled);
            disableNotifiations.setTitle(context.getString(R.string.disable_notif));
            disableNotifiations.setDescription(context.getString(R.string.disable_notif_desc));
            disableNotifiations.setType(1);

            // The first entries need a signed-in user. The post's author gets delete and edit,
            // while others get block and report.
            if(User.getUser(context,true)!=null){

                if(isOwnPost){
                    optionsPosts.add(deletepost);
                    optionsPosts.add(editpost);
                }else{
                    optionsPosts.add(hidePost);
                    optionsPosts.add(reportpost);
                }

                // news and its content are only read on this branch, so a null news never causes a
                // failure when nobody is signed in. If this check throws, the list holds just the
                // two entries above.
                if(news.getContent().isHasHistory()){
                    optionsPosts.add(historyEdit);
                }
            }

            // These three are appended for signed-in and signed-out users alike, with cancel last.
            // A signed-out user sees exactly these three.
            optionsPosts.add(disableNotifiations);
            optionsPosts.add(muteUsersPost);
            optionsPosts.add(cancel);
        }catch (Exception ex){}

        // Returns the shared static list, which the next call clears and refills.
        return optionsPosts;
    }


    public String getDescription() {
        return description;
    }

    public int getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
