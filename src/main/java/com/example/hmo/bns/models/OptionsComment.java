/*
 * Builds the option entries offered for a comment, based on the signed-in user (if any), whether
 * they wrote the comment or the comment that getOriginalComment() returns, the author's name, and
 * the comment's edit history. getOptionsComment clears a static list shared by all calls, fills it
 * and returns that same object. Each entry's id equals its type. Work happens inside a try, so an
 * exception leaves the list with only the entries added before it.
 */
package com.example.hmo.bns.models;

import android.content.Context;

import com.example.hmo.bns.R;

import java.util.ArrayList;

public class OptionsComment {
    //static variables

    private static ArrayList<OptionsComment>optionsComments=new ArrayList<>();

    //instance variables
    private int id=0;
    private int icon=0;
    private String title="",description="";
    private int type=0;

    public static ArrayList<OptionsComment> getOptionsComment(Comment comment,Context context){
        try{
            optionsComments.clear();

            OptionsComment cancel = new OptionsComment();
            cancel.setId(0);
            cancel.setIcon(R.drawable.cancel_dialog);
            cancel.setTitle(context.getString(R.string.cancel));
            cancel.setDescription(context.getString(R.string.cancel_bann_description));
            cancel.setType(0);


            OptionsComment deleteMyComment = new OptionsComment();
            deleteMyComment.setId(4);
            deleteMyComment.setIcon(R.drawable.ic_deletecomment);
            deleteMyComment.setTitle(context.getString(R.string.deletecomment));
            deleteMyComment.setDescription(context.getString(R.string.deletecommentdesc));
            deleteMyComment.setType(4);

            OptionsComment disableSubComments = new OptionsComment();
            disableSubComments.setId(6);
            disableSubComments.setIcon(R.drawable.ic_hide);
            disableSubComments.setTitle(context.getString(R.string.disable_sub_comments));
            disableSubComments.setDescription(context.getString(R.string.disablesubcommentsdesc));
            disableSubComments.setType(6);

            OptionsComment hideForAdmin = new OptionsComment();
            hideForAdmin.setId(5);
            hideForAdmin.setIcon(R.drawable.ic_hide);
            hideForAdmin.setTitle(context.getString(R.string.hideComment));
            hideForAdmin.setDescription(context.getString(R.string.hideCommentmessage));
            hideForAdmin.setType(5);


            OptionsComment bannthiscomment = new OptionsComment();
            bannthiscomment.setId(1);
            bannthiscomment.setIcon(R.drawable.btn_action_bann);
            bannthiscomment.setTitle(context.getString(R.string.banthiscomment));
            bannthiscomment.setDescription(context.getString(R.string.clicktoban));
            bannthiscomment.setType(1);

            OptionsComment bannthisuser = new OptionsComment();
            bannthisuser.setId(2);
            bannthisuser.setIcon(R.drawable.btn_action_bann_user);
            bannthisuser.setTitle(context.getString(R.string.blockthisuser));
            bannthisuser.setDescription(context.getString(R.string.clicktoblockuser));
            bannthisuser.setType(2);

            OptionsComment contactAuthor = new OptionsComment();
            contactAuthor.setId(3);
            contactAuthor.setIcon(R.drawable.ic_user_chat);
            // The author's name is read here, before any entry is added. If comment.getUser() is
            // null, the catch returns an empty list.
            contactAuthor.setTitle(context.getString(R.string.contact)+" "+comment.getUser().getName());
            contactAuthor.setDescription(context.getString(R.string.desccontact));
            contactAuthor.setType(3);


            OptionsComment editMyComment = new OptionsComment();
            editMyComment.setId(7);
            editMyComment.setIcon(R.drawable.ic_ic_edit);
            editMyComment.setTitle(context.getString(R.string.edit_comment));
            editMyComment.setDescription(context.getString(R.string.edit_comment_desc));
            editMyComment.setType(7);

            OptionsComment historyEdit = new OptionsComment();
            historyEdit.setId(8);
            historyEdit.setIcon(R.drawable.ic_view);
            historyEdit.setTitle(context.getString(R.string.view_edit_history));
            historyEdit.setDescription(context.getString(R.string.view_edit_history_desc));
            historyEdit.setType(8);


            OptionsComment disableNots = new OptionsComment();
            disableNots.setId(9);
            disableNots.setIcon(R.drawable.notif_disabled);
            disableNots.setTitle(context.getString(R.string.disable_notif));
            disableNots.setDescription(context.getString(R.string.disable_notif_desc_comment));
            disableNots.setType(9);

            // A null result from getUser(context, true) selects the signed-out branch below.
            User user = User.getUser(context,true);
            if(user!=null){
                // The hide entry is added when the signed-in user's email matches the author of
                // the comment from getOriginalComment(). If that comment, its user or its email is
                // missing, the inner catch skips only this entry.
                try{
                    if(comment.getOriginalComment().getUser().getEmail().equals(user.getEmail())) optionsComments.add(hideForAdmin);
                }catch (Exception ex){}

                // Authorship is matched by email. For their own comment the user gets delete,
                // disable sub comments (only when getSubcomment() returns 0), edit, disable
                // notifications, and then history if the comment has any.
                if(user.getEmail().equals(comment.getUser().getEmail())){

                    optionsComments.add(deleteMyComment);

                    if(comment.getSubcomment()==0) optionsComments.add(disableSubComments);

                    optionsComments.add(editMyComment);

                    optionsComments.add(disableNots);

                    if(comment.isHasHistory()) optionsComments.add(historyEdit);
                }else if(comment.getUser().getName().isEmpty()){
                    optionsComments.add(bannthiscomment);
                }else {
                    optionsComments.add(bannthiscomment);
                    optionsComments.add(bannthisuser);

                    if(comment.isHasHistory()) optionsComments.add(historyEdit);
                }
            }else {
                // Signed-out users get the same entries as a signed-in viewer of a named author's
                // comment: ban comment, block user, and history when present.
                optionsComments.add(bannthiscomment);
                optionsComments.add(bannthisuser);

                if(comment.isHasHistory()) optionsComments.add(historyEdit);
            }

            // Cancel ends the list on every branch unless an exception stopped it earlier.
            // Example: a user who wrote both this comment and its original, with getSubcomment()
            // not 0 and no history, sees hide, delete, edit, disable notifications, cancel.
            optionsComments.add(cancel);

        }catch (Exception ex){}

        // Returns the shared static list, which the next call clears and refills.
        return optionsComments;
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
