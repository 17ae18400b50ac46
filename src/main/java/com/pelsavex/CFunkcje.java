/*
 * Static and instance helpers used across the app: decimal rounding, building and shortening
 * internal document numbers, wrapping text into fixed-width lines, current-time strings and
 * numeric document ids, image temp files, component enabling, geocoding, media deletion, map URLs,
 * polyline decoding and resolving the selected printer's name. Several helpers read the shared
 * static App state (user name and id, current location, selected printer), so that state must be
 * set before they are called. getNrDokWew calls getPrinterName, which consults the local database
 * and then the paired Bluetooth devices. getIdDokument blocks the calling thread for a second. The
 * text-wrapping methods return lists of lines and differ in width and in how they break.
 */
package com.pelsavex;

import android.app.Activity;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class CFunkcje {

    /**
     * Uses the shortest decimal form of the double, so a value such as 2.675 rounds half up to
     * 2.68.
     */
    public static double round(double value, int places) {
        BigDecimal bd = BigDecimal.valueOf(value);
        // Ties round away from zero, so -2.675 becomes -2.68.
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * A number starting with 'Z' is kept unchanged. Any other is cut to the text up to one
     * character past the first '/' plus its last five characters, e.g. "P12/AB123456" gives
     * "P12/A" + "23456" = "P12/A23456". A non-empty number shorter than five characters makes
     * substring throw, and null throws on length().
     */
    public static String getNrDokWewView(String nrWew) {
        String result = nrWew;

        if (nrWew.length() > 0) {
            boolean isSes = (nrWew.charAt(0) == 'Z');

            if (isSes) {
                result = nrWew;
            } else {
                result = nrWew.substring(0, nrWew.indexOf("/") + 2) + nrWew.substring(nrWew.length() - 5, nrWew.length());
            }
        } else {
            result = "";
        }

        return result;
    }

    /**
     * The prefix comes from the first flag equal to 1 in the order checked, and is empty when none
     * is set. Orders get prefix, counter, upper-cased user name and the current year, e.g.
     * "Z7/ABC/" followed by the year. Every other type gets prefix, counter and printer name, e.g.
     * a WZ with getIsPrzelew() 0, counter 15 and printer "DEON X1" gives "WZG15/X1".
     */
    public static String getNrDokWew(DefDok defDok, int nrOpk) {

        String nrTmp = "";

        if (defDok.getIsZamOdb() == 1) {
            nrTmp = "Z";
        } else if (defDok.getIsPar() == 1) {
            nrTmp = "P";
        } else if (defDok.getIsFVat() == 1) {
            nrTmp = "F";
        } else if (defDok.getIsMM() == 1) {
            nrTmp = "M";
        } else if (defDok.getIsOpkPZ() == 1) {
            nrTmp = "OPZ";
        } else if (defDok.getIsOpkWZ() == 1) {
            nrTmp = "OWZ";
        } else if (defDok.getIsOfeOdb() == 1) {
            nrTmp = "I";
        } else if (defDok.getIsWZ() == 1) {
            if (defDok.getIsPrzelew() == 0) {
                nrTmp = "WZG";
            } else {
                nrTmp = "WZP";
            }
        }

        if (defDok.getIsZamOdb() == 0) {
            // getPrinterName reads the database and Bluetooth, so this branch needs a printer
            // selected in App.Drukarka.
            String drukarka = CFunkcje.getPrinterName();
            drukarka = drukarka.replace("DEON ", "");
            drukarka = drukarka.replace("DEON ", "");
            return nrTmp + String.valueOf(nrOpk) + "/" + drukarka;
        } else {
            return nrTmp + String.valueOf(nrOpk) + "/" + App.UserName.toUpperCase().trim() + "/" + String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        }
    }

    /**
     * Only a single character gets a leading zero, so "7" becomes "07" while "" and "12" come back
     * unchanged.
     */
    public static String padLeft(String text) {
        return (text.length() == 1) ? "0" + text : text;
    }

    /**
     * Appends rather than prepends the zero: "5" becomes "50".
     */
    public static String padRight(String text) {
        return (text.length() == 1) ? text + "0" : text;
    }

    /**
     * For example, 3.456 rounds to 3.46 and splits into ["3", "46"], the second element holding
     * the two decimal digits.
     */
    public static String[] PodzielLiczbeDlaSlownie(double wartosc) {
        // Splitting on ',' or '.' handles either decimal separator of the default locale.
        String s = String.format("%.2f", round(wartosc, 2));
        return s.split("[,.]");
    }


    /**
     * Greedy word wrap to lines of at most 38 characters. Words are cut at each space and added to
     * the current line while the line, a separator and the word fit; otherwise the line is stored
     * and the word starts the next one. A word longer than the width stays whole on its own line.
     * dodajSpacjeKoncowe returns lines as they are, without padding.
     */
    public static List<String> FormatujTekstNF(String tekst) {
        int ilosc = 38;
        List<String> lista = new ArrayList<String>();

        String strTemp = "";
        String str = "";

        while (tekst.trim().equals("") == false) {
            if (tekst.indexOf(' ') > -1) {
                strTemp = tekst.substring(0, tekst.indexOf(' '));
                tekst = tekst.substring(tekst.indexOf(' ') + 1);
            } else {
                strTemp = tekst;
                tekst = "";
            }

            // The check counts a separator even when the line is empty. For example, a line "abc"
            // accepts a next word of up to 34 characters (3 + 1 + 34 = 38).
            if (str.length() + 1 + strTemp.length() <= ilosc) {
                if (str.equals("") == false) {
                    str = str + " " + strTemp;
                } else {
                    str = strTemp;
                }
            } else {
                lista.add(dodajSpacjeKoncowe(str));
                str = strTemp;
            }
        }

        // Stores the last partial line; empty or all-space input yields an empty list.
        if (str.equals("") == false) {
            lista.add(dodajSpacjeKoncowe(str));
        }

        return lista;
    }

    /**
     * Same word wrap as FormatujTekstNF, but with a width of 31 characters.
     */
    public static List<String> FormatujTekst(String tekst) {
        int ilosc = 31;
        List<String> lista = new ArrayList<String>();

        String strTemp = "";
        String str = "";

        while (tekst.trim().equals("") == false) {
            if (tekst.indexOf(' ') > -1) {
                strTemp = tekst.substring(0, tekst.indexOf(' '));
                tekst = tekst.substring(tekst.indexOf(' ') + 1);
            } else {
                strTemp = tekst;
                tekst = "";
            }

            if (str.length() + 1 + strTemp.length() <= ilosc) {
                if (str.equals("") == false) {
                    str = str + " " + strTemp;
                } else {
                    str = strTemp;
                }
            } else {
                lista.add(dodajSpacjeKoncowe(str));
                str = strTemp;
            }
        }

        if (str.equals("") == false) {
            lista.add(dodajSpacjeKoncowe(str));
        }

        return lista;
    }

    /**
     * Same word wrap as FormatujTekstNF, but with a width of 45 characters.
     */
    public static List<String> FormatujTekstDlugi2(String tekst) {
        int ilosc = 45;
        List<String> lista = new ArrayList<String>();

        String strTemp = "";
        String str = "";

        while (tekst.trim().equals("") == false) {
            if (tekst.indexOf(' ') > -1) {
                strTemp = tekst.substring(0, tekst.indexOf(' '));
                tekst = tekst.substring(tekst.indexOf(' ') + 1);
            } else {
                strTemp = tekst;
                tekst = "";
            }

            if (str.length() + 1 + strTemp.length() <= ilosc) {
                if (str.equals("") == false) {
                    str = str + " " + strTemp;
                } else {
                    str = strTemp;
                }
            } else {
                lista.add(dodajSpacjeKoncowe(str));
                str = strTemp;
            }
        }

        if (str.equals("") == false) {
            lista.add(dodajSpacjeKoncowe(str));
        }

        return lista;
    }

    /**
     * Cuts the text into chunks of 42 characters regardless of spaces, so 100 characters without
     * trailing spaces give chunks of 42, 42 and 16. The loop ends once the rest is only
     * whitespace, so trailing spaces are dropped, and lines are not padded.
     */
    public static List<String> FormatujTekstDlugi(String tekst) {
        int ilosc = 42;
        List<String> lista = new ArrayList<String>();

        String strTemp = "";
        String str = "";

        while (tekst.trim().equals("") == false) {
            strTemp = tekst.substring(0, 1);

            if (str.length() + 1 <= ilosc) {
                str = str + strTemp;
            } else {
                lista.add(str);
                str = tekst.substring(0, 1);
            }
            tekst = tekst.substring(1);
        }

        if (str.equals("") == false) {
            lista.add(str);
        }

        return lista;
    }

    /**
     * Wraps at spaces to 43 characters. While a space occurs after the first character, the word
     * before it goes through the first branch. The remaining text goes through the second branch,
     * which joins it to the current line or, if it would not fit, stores the line and then the
     * rest as a line of its own. Empty or all-space input yields an empty list.
     */
    public static List<String> FormatujTekstDlugiDlaWiadomosci(String tekst) {
        int ilosc = 43;

        List<String> lista = new ArrayList<String>();

        String strTemp = "";
        String str = "";

        while (true) {
            if (tekst.indexOf(" ") > 0) {
                strTemp = tekst.substring(0, tekst.indexOf(" ")).replace(" ", "");
                tekst = tekst.substring(tekst.indexOf(" ") + 1);

                // The width check counts the separator, so a 40-character line plus a 3-character
                // word (40 + 3 + 1 = 44) starts a new line.
                if (str.length() + strTemp.length() + 1 > ilosc) {
                    lista.add(str);
                    str = strTemp;
                } else {
                    if (str.equals("") == false) {
                        str = str + " " + strTemp;
                    } else {
                        str = strTemp;
                    }
                }
            } else {
                if (tekst.trim().equals("") == false) {
                    if (str.length() + tekst.length() + 1 > ilosc) {
                        lista.add(str);
                        lista.add(tekst);
                    } else {
                        lista.add(str + " " + tekst);
                    }

                    tekst = "";
                } else {
                    break;
                }
            }
        }

        return lista;
    }

    private static String dodajSpacjeKoncowe(String text) {
        return text;
    }

    /**
     * These are instance methods, so callers need a CFunkcje object. Times come from the device
     * clock and default time zone.
     */
    public String GetAktualnaData(Boolean isDataIGodzina) {
        if (isDataIGodzina) {
            return GetDateByFormat("yyyy-MM-dd HH:mm:ss");
        } else {
            return GetDateByFormat("yyyy-MM-dd");
        }
    }

    public String GetAktualnaGodzina() {
        return GetDateByFormat("HH:mm");
    }

    public String GetDateByFormat(String format) {
        // Creating the formatter per call means no SimpleDateFormat instance, which is not
        // thread-safe, is shared between threads.
        SimpleDateFormat df = new SimpleDateFormat(format);

        return df.format(new Date());
    }

    /**
     * createTempFile adds a unique number between prefix and suffix, so two calls in the same
     * second still get distinct files in the app's own pictures directory.
     */
    public static File createImageFile(Activity activity) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        return image;
    }

    /**
     * Changes the enabled state of one of the app's own activities; the state persists across
     * restarts until changed again.
     */
    public static void setActivityEnabled(Context context, Class<? extends Activity> activity, boolean enabled) {
        PackageManager packageManager = context.getPackageManager();
        ComponentName componentName = new ComponentName(context, activity);
        int newState = enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED :
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        // Instruct the app to not kill itself when changing component state
        packageManager.setComponentEnabledSetting(componentName, newState, 1);
    }

    /**
     * Builds yyyyMMddHHmmss followed by the user id, or 0 when the id is -1, and parses the result
     * as a long.
     */
    public static long getIdDokument() {
        try {
            // The one-second pause puts consecutive calls on one device in different seconds, so
            // the ids differ for the same user. An interruption cuts the pause short and only
            // prints the stack trace.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Parts are zero-padded to two digits, so different dates cannot give the same digits.
        String rok = "", miesiac = "", dzien = "", godzina = "", minuta = "", sekunda = "";
        String user = "";

        Calendar cal = Calendar.getInstance(); // creates calendar
        rok = String.valueOf(cal.get(Calendar.YEAR));
        miesiac = padLeft(String.valueOf(cal.get(Calendar.MONTH) + 1));
        dzien = padLeft(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
        godzina = padLeft(String.valueOf(cal.get(Calendar.HOUR_OF_DAY)));
        minuta = padLeft(String.valueOf(cal.get(Calendar.MINUTE)));
        sekunda = padLeft(String.valueOf(cal.get(Calendar.SECOND)));

        user = App.IdUzytkownik == -1 ? "0" : String.valueOf(App.IdUzytkownik);

        // Fourteen time digits plus a user id of up to five digits still fit in a long; a longer
        // id makes parseLong throw NumberFormatException.
        return Long.parseLong(rok + miesiac + dzien + godzina + minuta + sekunda + user);
    }

    /**
     * Renders the drawable at its intrinsic size into an ARGB bitmap. Drawables without an
     * intrinsic size report -1, and createBitmap rejects such a size with
     * IllegalArgumentException.
     */
    public static Bitmap getBitmap(Activity activity, int icon) {
        Drawable mDrawable = activity.getResources().getDrawable(icon);

        Canvas canvas = new Canvas();
        Bitmap bitmap = Bitmap.createBitmap(
                mDrawable.getIntrinsicWidth(),
                mDrawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888
        );

        canvas.setBitmap(bitmap);
        mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
        mDrawable.draw(canvas);

        return bitmap;
    }

    /**
     * Geocodes free text and returns the first match's coordinates. It returns null when nothing
     * matches or the lookup throws IOException, for example without network access.
     */
    public static LatLng isMoznaLokalizowacKontrahenta(Activity activity, String inputText) {
        Geocoder geocoder = null;
        List<Address> addresses = null;

        geocoder = new Geocoder(activity, Locale.getDefault());

        try {
            addresses = geocoder.getFromLocationName(inputText, 1);

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        if (addresses.size() > 0) {
            LatLng temp = new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude());
            return temp;
        } else {
            return null;
        }
    }

    public static boolean deleteDirectory(ContentResolver contentResolver, Uri fileOrDirectory) {
        // From Android 11 (API 30) the deletion goes through a MediaStore request sent as a
        // pending intent instead of a direct delete.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Collection<Uri> uris = new ArrayList<>();
            uris.add(fileOrDirectory);

            // The system asks the user to confirm the deletion, so true means the request was
            // launched.
            try {
                MediaStore.createDeleteRequest(contentResolver, uris).send();
            } catch (PendingIntent.CanceledException e) {
                return false;
            }
            return true;
        }

        // Below Android 11 the item is removed directly through the resolver, and true means at
        // least one row was deleted.
        return contentResolver.delete(fileOrDirectory, null, null) > 0;
    }

    /**
     * Builds a Directions API request from the current location in App.Lokalizacja to the last
     * point, with all earlier points as waypoints the service may reorder. For example, points A,
     * B, C give destination C and waypoints=optimize:true|A|B. The list must not be empty, since
     * get(-1) would throw, and App.Lokalizacja must be set.
     */
    public static String getGoogleMapUri(Context context, ArrayList<GpsPunkt> punkty) {
        String url = "";

        if (punkty.size() == 1) {
            url = "https://maps.googleapis.com/maps/api/directions/json?" + "origin=" + String.valueOf(App.Lokalizacja.getLatitude()) + "," + String.valueOf(App.Lokalizacja.getLongitude()) + "&" + "destination=" + String.valueOf(punkty.get(0).Latitude) + "," + String.valueOf(punkty.get(0).Longitude);
        } else {
            url = "https://maps.googleapis.com/maps/api/directions/json?" + "origin=" + String.valueOf(App.Lokalizacja.getLatitude()) + "," + String.valueOf(App.Lokalizacja.getLongitude()) + "&" + "destination=" + String.valueOf(punkty.get(punkty.size() - 1).Latitude) + "," + String.valueOf(punkty.get(punkty.size() - 1).Longitude);

            url = url + "&waypoints=optimize:true";
            for (int i = 0; i <= punkty.size() - 2; i++) {
                url = url + "|" + String.valueOf(punkty.get(i).Latitude) + "," + String.valueOf(punkty.get(i).Longitude);
            }
        }

        // The key comes from the manifest meta-data entry; if the package lookup fails, the URL is
        // returned without a key.
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo app = null;
        try {
            app = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;
            String vKeyStuff = bundle.getString("com.google.android.maps.v2.API_KEY");

            url += "&" + "key=" + vKeyStuff;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return url;
    }

    /**
     * Builds a Maps navigation link of the same shape. The origin is the current location, the
     * last point is the destination, and the earlier points follow "waypoints=", each preceded by
     * '|'. A single point gives a direct route without waypoints.
     */
    public static String getGoogleNavUri(ArrayList<GpsPunkt> punkty) {
        String dir_action = "";


        if (punkty.size() == 1) {
            dir_action = "https://www.google.com/maps/dir/?api=1&origin=" + String.valueOf(App.Lokalizacja.getLatitude()) + "," + String.valueOf(App.Lokalizacja.getLongitude()) + "&destination=" + String.valueOf(punkty.get(0).Latitude) + "," + String.valueOf(punkty.get(0).Longitude) + "&travelmode=driving";
        } else {

            dir_action = "https://www.google.com/maps/dir/?api=1&origin=" + String.valueOf(App.Lokalizacja.getLatitude()) + "," + String.valueOf(App.Lokalizacja.getLongitude()) + "&destination=" + String.valueOf(punkty.get(punkty.size() - 1).Latitude) + "," + String.valueOf(punkty.get(punkty.size() - 1).Longitude) + "&travelmode=driving&waypoints=";
            for (int i = 0; i <= punkty.size() - 2; i++) {
                dir_action = dir_action + "|" + String.valueOf(punkty.get(i).Latitude) + "," + String.valueOf(punkty.get(i).Longitude);
            }

            dir_action = dir_action + "&optimizeWaypoints=true";
        }

        dir_action += "&dir_action=navigate";

        return dir_action;
    }

    // Decodes an encoded polyline string into a list of coordinates
    public static ArrayList<LatLng> getLatLngList(String decoded) {
        // Each value is a run of characters minus 63, whose low five bits are data and whose 0x20
        // bit marks more to come. The lowest bit of the result is the sign, and values are deltas
        // added to the running latitude and longitude in units of 1e-5 degrees. For example, "??"
        // gives (0.0, 0.0), and "A?" gives (0.00001, 0.0), since 'A' - 63 = 2 and 2 >> 1 = 1. A
        // string ending mid-value makes charAt throw StringIndexOutOfBoundsException.
        int len = decoded.length();
        int index = 0;
        ArrayList<LatLng> dekodowaneKoordynaty = new ArrayList<>();
        int lat = 0, lng = 0;

        while (index < len) {
            int b;
            int shift = 0;
            int result = 0;
            do {
                b = decoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // An odd result is negative: 3 gives ~(3 >> 1) = ~1 = -2.
            int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lat += dlat;

            shift = 0;
            result = 0;
            do {
                b = decoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lng += dlng;

            double latDouble = (double) lat / 1E5;
            double lngDouble = (double) lng / 1E5;

            dekodowaneKoordynaty.add(new LatLng(latDouble, lngDouble));
        }
        return dekodowaneKoordynaty;
    }

    /**
     * Uses the name cached in the database for the selected printer's MAC address unless it
     * contains the marker substring tested below. Otherwise the name is taken from the bonded
     * Bluetooth device with that address, falling back to App.Drukarka.getNazwa() when none
     * matches. This method never caches names containing the marker, so they are looked up again
     * on each call.
     */
    public static String getPrinterName() {
        DB db = DB.getInstance(null);

        String nazwa = db.getPrinterNameByMac(App.Drukarka.getDrukarka());

        if (nazwa != null && !nazwa.toLowerCase().contains("novitus")) {
            return nazwa;
        }

        // getDefaultAdapter returns null on a device without Bluetooth, so this lookup needs
        // Bluetooth hardware.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
        BluetoothDevice bluetoothDevice = null;

        for (BluetoothDevice bt : pairedDevices) {
            if (bt.getAddress().equalsIgnoreCase(App.Drukarka.getDrukarka())) {
                bluetoothDevice = bt;
            }
        }

        String name = App.Drukarka.getNazwa();

        if (bluetoothDevice != null) {
            name = bluetoothDevice.getName();

            if (!name.toLowerCase().contains("novitus")) {
                db.addPrinterNameByMac(App.Drukarka.getDrukarka(), name);
            }
        }

        return name;
    }
}
