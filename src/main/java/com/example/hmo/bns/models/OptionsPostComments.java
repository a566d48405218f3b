/*
 * Builds the option entries offered for a comment on a post (PostComment), following the same
 * rules as OptionsComment. The one difference is the user's own comment, where the history entry
 * comes before the disable-notifications entry. getOptionsComment clears one static list shared by
 * all calls, fills it and returns that same object, so a list kept from an earlier call changes
 * with the next call. All building sits in a try, and an exception leaves only the entries added
 * before it. Entry ids equal their types.
 */
package com.example.hmo.bns.models;

import android.content.Context;

import com.example.hmo.bns.R;

import java.util.ArrayList;

public class OptionsPostComments {
    //static variables

    private static ArrayList<OptionsPostComments>optionsComments=new ArrayList<>();

    //instance variables
    private int id=0;
    private int icon=0;
    private String title="",description="";
    private int type=0;

    public static ArrayList<OptionsPostComments> getOptionsComment(PostComment comment, Context context){
        try{
            optionsComments.clear();

            OptionsPostComments cancel = new OptionsPostComments();
            cancel.setId(0);
            cancel.setIcon(R.drawable.cancel_dialog);
            cancel.setTitle(context.getString(R.string.cancel));
            cancel.setDescription(context.getString(R.string.cancel_bann_description));
            cancel.setType(0);


            OptionsPostComments deleteMyComment = new OptionsPostComments();
            deleteMyComment.setId(4);
            deleteMyComment.setIcon(R.drawable.ic_deletecomment);
            deleteMyComment.setTitle(context.getString(R.string.deletecomment));
            deleteMyComment.setDescription(context.getString(R.string.deletecommentdesc));
            deleteMyComment.setType(4);

            OptionsPostComments hideForAdmin = new OptionsPostComments();
            hideForAdmin.setId(5);
            hideForAdmin.setIcon(R.drawable.ic_hide);
            hideForAdmin.setTitle(context.getString(R.string.hideComment));
            hideForAdmin.setDescription(context.getString(R.string.hideCommentmessage));
            hideForAdmin.setType(5);

            OptionsPostComments disableSubComments = new OptionsPostComments();
            disableSubComments.setId(6);
            disableSubComments.setIcon(R.drawable.ic_hide);
            disableSubComments.setTitle(context.getString(R.string.disable_sub_comments));
            disableSubComments.setDescription(context.getString(R.string.disablesubcommentsdesc));
            disableSubComments.setType(6);


            OptionsPostComments bannthiscomment = new OptionsPostComments();
            bannthiscomment.setId(1);
            bannthiscomment.setIcon(R.drawable.btn_action_bann);
            bannthiscomment.setTitle(context.getString(R.string.banthiscomment));
            bannthiscomment.setDescription(context.getString(R.string.clicktoban));
            bannthiscomment.setType(1);

            OptionsPostComments bannthisuser = new OptionsPostComments();
            bannthisuser.setId(2);
            bannthisuser.setIcon(R.drawable.btn_action_bann_user);
            bannthisuser.setTitle(context.getString(R.string.blockthisuser));
            bannthisuser.setDescription(context.getString(R.string.clicktoblockuser));
            bannthisuser.setType(2);

            OptionsPostComments contactAuthor = new OptionsPostComments();
            contactAuthor.setId(3);
            contactAuthor.setIcon(R.drawable.ic_user_chat);
            // The author's name is read before any entry is added, so a null comment.getUser()
            // makes the catch return an empty list.
            contactAuthor.setTitle(context.getString(R.string.contact)+" "+comment.getUser().getName());
            contactAuthor.setDescription(context.getString(R.string.desccontact));
            contactAuthor.setType(3);


            OptionsPostComments editMyComment = new OptionsPostComments();
            editMyComment.setId(7);
            editMyComment.setIcon(R.drawable.ic_ic_edit);
            editMyComment.setTitle(context.getString(R.string.edit_comment));
            editMyComment.setDescription(context.getString(R.string.edit_comment_desc));
            editMyComment.setType(7);

            OptionsPostComments historyEdit = new OptionsPostComments();
            historyEdit.setId(8);
            historyEdit.setIcon(R.drawable.ic_view);
            historyEdit.setTitle(context.getString(R.string.view_edit_history));
            historyEdit.setDescription(context.getString(R.string.view_edit_history_desc));
            historyEdit.setType(8);


            OptionsPostComments disableNots = new OptionsPostComments();
            disableNots.setId(9);
            disableNots.setIcon(R.drawable.notif_disabled);
            disableNots.setTitle(context.getString(R.string.disable_notif));
            disableNots.setDescription(context.getString(R.string.disable_notif_desc_comment));
            disableNots.setType(9);

            // User.getUser(context, true) returning null selects the signed-out entries further
            // down.
            User user = User.getUser(context,true);
            if(user!=null){

                // The hide entry needs the signed-in user's email to match the author of the
                // comment returned by getOriginalComment(). If any link in that chain is missing,
                // this inner catch skips only the hide entry and building continues.
                try{
                    if(comment.getOriginalComment().getUser().getEmail().equals(user.getEmail())) optionsComments.add(hideForAdmin);
                }catch (Exception ex){}

                // Own comments are recognised by email. They get delete, then disable sub comments
                // (only when getSubcomment() is 0), edit, history when present, and disable
                // notifications last.
                if(user.getEmail().equals(comment.getUser().getEmail())){

                    optionsComments.add(deleteMyComment);

                    if(comment.getSubcomment()==0) optionsComments.add(disableSubComments);

                    optionsComments.add(editMyComment);

                    if(comment.isHasHistory()) optionsComments.add(historyEdit);

                    optionsComments.add(disableNots);
                }else if(comment.getUser().getName().isEmpty()){
                    optionsComments.add(bannthiscomment);
                }else {
                    optionsComments.add(bannthiscomment);
                    optionsComments.add(bannthisuser);

                    if(comment.isHasHistory()) optionsComments.add(historyEdit);
                }
            }else {
                // Without a signed-in user the entries are ban comment, block user, and history if
                // the comment has been edited.
                optionsComments.add(bannthiscomment);
                optionsComments.add(bannthisuser);

                if(comment.isHasHistory()) optionsComments.add(historyEdit);
            }

            // Cancel is appended last on every branch unless an exception stopped building.
            // Example: a signed-out viewer of a comment with history gets ban comment, block user,
            // history, cancel.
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
