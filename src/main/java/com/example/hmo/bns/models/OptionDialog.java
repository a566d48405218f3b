/*
 * Builds the entries (id, icon, title, description, type) of the options dialog shown for a news
 * item, filling titles and descriptions from string resources and icons from drawable resources.
 * getOptionsBannSource clears and refills one static list that all calls share, and returns that
 * same list object. A list a caller kept from an earlier call is therefore emptied and refilled by
 * the next call. The getters and setters only carry the values that the builder assigns.
 */
package com.example.hmo.bns.models;

import android.content.Context;

import com.example.hmo.bns.R;

import java.util.ArrayList;

public class OptionDialog {
    //static variables

    private static ArrayList<OptionDialog>optionsBannSourceList=new ArrayList<>();

    //instance variables
    private int id=0;
    /**
     * Drawable resource id shown with the entry; it stays 0 until set.
     */
    private int icon=0;
    private String title="",description="";
    private int type=0;

    /**
     * Entries are added in display order: font size (only when typeFont is 1), save, report,
     * disable notifications, ban source, ban topic, and cancel. Each entry's id equals its type,
     * so callers can switch on either. With any other typeFont value the list has six entries.
     */
    public static ArrayList<OptionDialog> getOptionsBannSource(Context context,int typeFont){
        // Clearing first keeps repeated calls from stacking duplicate entries in the shared list.
        optionsBannSourceList.clear();
        OptionDialog fontSizeDialog = new OptionDialog();
        fontSizeDialog.setId(5);
        fontSizeDialog.setIcon(R.drawable.ic_font_size);
        fontSizeDialog.setTitle(context.getString(R.string.font_size));
        fontSizeDialog.setDescription(context.getString(R.string.font_size_description));
        fontSizeDialog.setType(5);
        if (typeFont==1)
            optionsBannSourceList.add(fontSizeDialog);


        OptionDialog savenews = new OptionDialog();
        savenews.setId(4);
        savenews.setIcon(R.drawable.mark);
        savenews.setTitle(context.getString(R.string.savenews));
        savenews.setDescription(context.getString(R.string.savenews_description));
        savenews.setType(4);
        optionsBannSourceList.add(savenews);

        OptionDialog reportDialog = new OptionDialog();
        reportDialog.setId(6);
        reportDialog.setIcon(R.drawable.ic_report);
        reportDialog.setTitle(context.getString(R.string.report));
        reportDialog.setDescription(context.getString(R.string.report_news_desc));
        reportDialog.setType(6);
        optionsBannSourceList.add(reportDialog);

        OptionDialog disableDialog = new OptionDialog();
        disableDialog.setId(7);
        disableDialog.setIcon(R.drawable.notif_disabled);
        disableDialog.setTitle(context.getString(R.string.disable_notif));
        disableDialog.setDescription(context.getString(R.string.disable_notif_desc_news));
        disableDialog.setType(7);
        optionsBannSourceList.add(disableDialog);

        OptionDialog optionDialogOne = new OptionDialog();
        optionDialogOne.setId(1);
        optionDialogOne.setIcon(R.drawable.hide_icon);
        optionDialogOne.setTitle(context.getString(R.string.bann_source));
        optionDialogOne.setDescription(context.getString(R.string.bann_source_description));
        optionDialogOne.setType(1);
        optionsBannSourceList.add(optionDialogOne);

        OptionDialog optionDialogTwo = new OptionDialog();
        optionDialogTwo.setId(2);
        optionDialogTwo.setIcon(R.drawable.hide_topic);
        optionDialogTwo.setTitle(context.getString(R.string.bann_Topic));
        optionDialogTwo.setDescription(context.getString(R.string.bann_Topic_description));
        optionDialogTwo.setType(2);
        optionsBannSourceList.add(optionDialogTwo);


        OptionDialog optionDialogCancel = new OptionDialog();
        optionDialogCancel.setId(3);
        optionDialogCancel.setIcon(R.drawable.cancel_dialog);
        optionDialogCancel.setTitle(context.getString(R.string.cancel_bann));
        optionDialogCancel.setDescription(context.getString(R.string.cancel_bann_description));
        optionDialogCancel.setType(3);
        optionsBannSourceList.add(optionDialogCancel);

        return optionsBannSourceList;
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
