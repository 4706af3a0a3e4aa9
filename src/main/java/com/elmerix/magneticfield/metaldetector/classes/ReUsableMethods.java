/*
 * Context-bound helper that opens store listing links, shares this app's listing link, formats
 * coordinates as degrees, minutes and seconds, and checks whether a service is running. The six
 * link-opening methods each pass their URL to CrossAd, which reuses one ACTION_VIEW intent and
 * only swaps its data. ShareAppLink likewise reuses one ACTION_SEND intent, while convert and
 * isMyServiceRunning use neither.
 */
package com.elmerix.magneticfield.metaldetector.classes;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.util.Log;

public class ReUsableMethods {
    Context context;
    Intent viewIntent;
    Intent shareIntent;
    public  ReUsableMethods(Context context){
        this.context=context;
        // Both intents live as long as this object, so extras put on shareIntent remain there for
        // later calls.
        viewIntent = new Intent(android.content.Intent.ACTION_VIEW);
        shareIntent=new Intent(Intent.ACTION_SEND);
    }

    /**
     * Opens the given URL with ACTION_VIEW. When no app can view it, the catch block opens the
     * system chooser, which says so.
     */
    public void CrossAd(String url)
    {
       try {
           viewIntent.setData(Uri.parse(url));
           context.startActivity(viewIntent);
       }
       catch (Exception e)
       {
           viewIntent.setData(Uri.parse(url));
           context.startActivity(Intent.createChooser(viewIntent, null));
       }

    }
    public void RateUs()
    {
     CrossAd("https://play.google.com/store/apps/details?id=com.elmerix.magneticfield.metaldetector");
    }

    public void GetProVersion()
    {
        CrossAd("https://play.google.com/store/apps/details?id=com.elmerix.magneticfield.metaldetector.pro");
    }

    public void CrossAdKoiFish()
    {
        CrossAd("https://play.google.com/store/apps/details?id=com.fishbackgroundslive.koifishlivewallpaper.fishthemes");
    }
    public void CrossAdMetalDetector()
    {
        CrossAd("https://play.google.com/store/apps/details?id=com.SF.MP3.Audioplayer.Music");
    }
    public void CrossAdAltimeter()
    {
        CrossAd("https://play.google.com/store/apps/details?id=com.SF.altimeter.barometer.altitude.pressure");
    }
    public void MoreApps()
    {

        // Opens a store search results page rather than a single listing.
        CrossAd("https://play.google.com/store/search?q=examplestudio&c=apps&authuser");
    }

    public void ShareAppLink()
    {
        String sAux = null;

        try {
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "COMPASS");
            // Built from the runtime package name, so the shared link follows the installed
            // application id.
            sAux = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
            shareIntent.putExtra(Intent.EXTRA_TEXT, sAux);
            context.startActivity(Intent.createChooser(shareIntent, "Choose one"));
        } catch (Exception e) {
            // The fallback repeats the share with an http link.
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "COMPASS");
            sAux = "http://play.google.com/store/apps/details?id=" + context.getPackageName();
            shareIntent.putExtra(Intent.EXTRA_TEXT, sAux);
            context.startActivity(Intent.createChooser(shareIntent, "choose one"));
        }
    }


    /**
     * Returns latitude at index 0 and longitude at index 1 as degrees°minutes'seconds", with the
     * sign dropped by Math.abs, so no hemisphere is shown. For example, -33.8688 gives 33°52'8",
     * since 0.8688 degrees is 52.128 minutes and 0.128 minutes is 7.68 seconds.
     */
    public String[] convert(double lattitude, double longitude) {
        String longString="";
        String[] internalResult = new String[2];
        StringBuilder sb1 = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();
        String[] latitudeStrings = Location.convert(Math.abs(lattitude), Location.FORMAT_SECONDS).split(":"); // converts to e.g. 40:26:46.3032
        sb1.append(latitudeStrings[0]);
        sb1.append("°");
        // Minutes 1 to 9 get a leading zero, so 5 shows as 05; other values are appended
        // unchanged.
        if (Integer.valueOf(latitudeStrings[1]) > 0 && Integer.valueOf(latitudeStrings[1]) < 10) {
            sb1.append("0" + latitudeStrings[1]);
        } else {
            sb1.append(latitudeStrings[1]);
        }
        sb1.append("'");
        try {
            // Seconds are rounded to whole numbers, so 59.6 shows as 60 and is not carried into
            // the minutes.
            // Location.convert writes the seconds in the device's locale, e.g. 46,3032.
            sb1.append(Math.round(Double.valueOf(latitudeStrings[2].replace(',', '.'))));
        } catch (NumberFormatException e) {
            // Unparseable seconds are left out, and the closing quote is still appended.
            e.printStackTrace();

        }
        sb1.append("\"");
        // The text is copied out here, so later appends to sb1 do not change the result.
        internalResult[0] =(sb1.toString());




        sb1.append(":");

        String[] longitudeStrings = Location.convert(Math.abs(longitude), Location.FORMAT_SECONDS).split(":");

        sb2.append(longitudeStrings[0]);
        sb2.append("°");
        // Same minute padding and second rounding as for latitude.
        if (Integer.valueOf(longitudeStrings[1]) > 0 && Integer.valueOf(longitudeStrings[1]) < 10) {
            sb2.append("0" + longitudeStrings[1]);
        } else {
            sb2.append(longitudeStrings[1]);
        }
        sb2.append("'");
        try {
            sb2.append(Math.round(Double.valueOf(longitudeStrings[2].replace(',', '.'))));
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }

        longString=sb2.append("\"").toString();

        internalResult[1] = longString;

        return internalResult;
    }


    public boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service; from API 26 on, the list holds only
        // the caller's own services.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Matches on the fully qualified class name and returns at the first hit.
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.d("Stop_servive","service is still running");
                return true;
            }
        }
        Log.d("Stop_servive","service is not running");
        return false;
    }


}
