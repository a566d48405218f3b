/*
 * Decides whether an incoming push message, given as a map of string fields, should be shown, and
 * records the ones that are shown. canGetThisNotification combines several checks: per-type
 * settings, spacing via canHeJustGetAnotherNotif, topic, source and city filtering, an edition and
 * local match, and a repeated news id check. The spacing check reads the last time, source and
 * breaking flag written by saveNewNotification, and the intervals written by
 * updateFirebaseForNotification. Until a notification has been saved, lastNotifTime defaults to 0,
 * so the first one passes the wait. A separate score gate and an hour-of-day check stand beside
 * these.
 */
package com.example.hmo.bns.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.example.hmo.bns.tools.FirebaseValues;
import com.example.hmo.bns.tools.SmartNotification;
import com.example.hmo.bns.tools.Tools;

import java.util.Map;

import org.joda.time.DateTime;

public class NotificationsManager {

    /**
     * getTime() below 1800 is rejected and above 21600 (6*3600) is accepted without scoring. 1800
     * and 21600 themselves fall through to scoring.
     */
    public static boolean canGetSmartNotification(SmartNotification smartNotification) {
        if(smartNotification.getTime()<1800) return false;
        if(smartNotification.getTime()>6*3600) return true;

        double topicScore=getTopicScore(1)*5;
        double sourceScore=getSourceScore(1)*2;
        double cityScore=getCityScore(1)*10;
        double breakingScore=getBreakingScore(1)*10;
        double breakingStateScore=getBreakingStateScore(1)*10;

        double finalScore=topicScore+sourceScore+cityScore+breakingScore+breakingStateScore;

        // The weighted sum is scaled by 100/47 and must exceed 50. With every helper returning .33
        // the parts are 1.65, 0.66, 3.3, 3.3 and 3.3, summing to 12.21, which scales to about
        // 25.98, so values that reach scoring return false.
        finalScore=finalScore*100;
        finalScore=finalScore/47;

        if(finalScore>50) return true;

        return false;
    }

    private static double getTopicScore(int defaultvalue){
        return .33;
    }

    private static double getCityScore(int defaultvalue){
        return .33;
    }

    private static double getSourceScore(int defaultvalue){
        return .33;
    }

    private static double getBreakingScore(int defaultvalue){
        return .33;
    }

    private static double getBreakingStateScore(int defaultvalue){
        return .33;
    }

    /**
     * Conditions are joined with &&, so evaluation stops at the first false one and later checks,
     * such as the preference reads in canHeJustGetAnotherNotif, are skipped. The type, langue and
     * country fields are parsed with no catch here, so a missing or non-numeric value throws to
     * the caller. The last check rejects a message whose newsid equals the id from
     * Tools.getNewsNotif.
     */
    public static boolean canGetThisNotification(Context context, Map<String,String> information){
        return Setting.checkSetting(Integer.parseInt(information.get("type")),context,true) && !Setting.checkSetting(6,context,false)
                && canHeJustGetAnotherNotif(context,information) && doesHeAllowThisTopicAndSourceAndLocal(context,information) &&
                Integer.parseInt(information.get("langue"))==Tools.defaultEdition(context)
                && Integer.parseInt(information.get("country"))==Tools.defaultLocal(context)
                && !String.valueOf(Tools.getNewsNotif(context)).equals(information.get("newsid"));
    }

    public static boolean canHeJustGetAnotherNotif(Context context,Map<String,String> information){
        try{
            int breakingState=0;
            // A breakingstate above 1 bypasses every spacing rule. If the field is missing or not
            // a number, breakingState stays 0 and the normal rules apply.
            try{
                breakingState=Integer.parseInt(information.get("breakingstate"));
                if(breakingState>1) return true;
            }catch (Exception ex){}


            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            long currentTime=System.currentTimeMillis()/1000;

            // Intervals are stored in minutes and converted to seconds to match currentTime, with
            // defaults of 30 and 90 minutes.
            int minTimeForBreaking=preferences.getInt("minTimeForBreaking",30)*60;
            int minTimeForRegular=preferences.getInt("minTimeForRegular",90)*60;

            int type=Integer.parseInt(information.get("type"));

            int lastNotificationTime=preferences.getInt("lastNotifTime",0);
            int idSource=preferences.getInt("lastNotifSource",0);
            boolean lastNotifisBreaking=preferences.getBoolean("isLastNotifBreaking",false);

            int delay=minTimeForRegular;

            // Type 101 uses the shorter breaking interval. The wait is skipped when the previous
            // notification had the same sourceid and breakingstate is 1, or else when the previous
            // one was not breaking.
            if(type==101){
                delay=minTimeForBreaking;
                if(idSource==Integer.parseInt(information.get("sourceid")) && breakingState>0) return true;
                else if(!lastNotifisBreaking) return true;
            }

            long lastNotifTimeGoal=lastNotificationTime+delay;

            // Example: a last notification at 1000 with the 90-minute default gives a goal of
            // 6400. 6401 passes, but 6400 does not, because the comparison is strict. Any
            // exception, such as a missing type or sourceid, falls through to false.
            if(currentTime-lastNotifTimeGoal>0) return true;
        }catch (Exception ex){}
        return false;
    }

    public static boolean doesHeAllowThisTopicAndSourceAndLocal(Context context,Map<String,String> information){
        try{
            int idTopic=Integer.parseInt(information.get("topicnews"));
            int localCity=Integer.parseInt(information.get("localcity"));
            int onlylocal=Integer.parseInt(information.get("onlylocal"));
            int idSource=Integer.parseInt(information.get("sourceid"));

            // Passes only when both the topic and source checks come back false and
            // City.canGetThisCity accepts the city with the onlylocal flag.
            return !Topic.isTopicFollowed(context,idTopic,false) && !Source.isSourceFollowedById(context,idSource,false)
                    && City.canGetThisCity(context,localCity,onlylocal);
        }catch (Exception ex){
            // Any missing or non-numeric field lets the message pass this filter.
            return true;
        }
    }

    public static void saveNewNotification(Context context,Map<String,String> information){
        try{
            // The time is stored in whole seconds as an int, the unit canHeJustGetAnotherNotif
            // compares against. sourceid and type are parsed before commit, so if either fails
            // nothing is written.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor=preferences.edit();
            editor.putInt("lastNotifTime",(int)(System.currentTimeMillis()/1000));
            editor.putInt("lastNotifSource",Integer.parseInt(information.get("sourceid")));
            int type=Integer.parseInt(information.get("type"));
            // Only type 101 is recorded as breaking, matching the type check in
            // canHeJustGetAnotherNotif.
            editor.putBoolean("isLastNotifBreaking",type==101);
            editor.commit();
        }catch (Exception ex){}

    }

    public static void updateFirebaseForNotification(Context context){
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor=preferences.edit();
            // Each remote value is parsed before commit. If any is missing or not a number, the
            // exception skips commit and the stored values stay as they were.
            // canHeJustGetAnotherNotif reads minTimeForBreaking and minTimeForRegular as minutes.
            editor.putInt("minSleepingTime", Integer.parseInt(FirebaseValues.getValue("minSleepingTime",context)));
            editor.putInt("maxSleepingTime",Integer.parseInt(FirebaseValues.getValue("maxSleepingTime",context)));
            editor.putInt("minTimeForBreaking",Integer.parseInt(FirebaseValues.getValue("minTimeForBreaking",context)));
            editor.putInt("minTimeForRegular",Integer.parseInt(FirebaseValues.getValue("minTimeForRegular",context)));
            editor.commit();
        }catch (Exception ex){

        }

    }

    public static boolean isTimeOkayHours(Context context){
        try{
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

            DateTime dateTime = new DateTime();

            // Accepts hours 7 through 22 in the device's default time zone: 22:59 passes, while
            // 23:00 and 06:59 do not.
            return dateTime.getHourOfDay()>=7 && dateTime.getHourOfDay()<23;

        }catch (Exception ex){
            // If anything here fails, the hour check passes.
            return true;
        }
    }
}
