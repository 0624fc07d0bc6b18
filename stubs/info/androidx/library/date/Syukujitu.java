// Small stand-in for outside code (a shared library of the app's maker) that no package registry serves.
package info.androidx.library.date;

import android.content.Context;

import java.util.Calendar;
import java.util.Locale;

/** Japanese national holidays (from the 1948 law on), with their changes over the years. */
public class Syukujitu {

    /**
     * Name of the national holiday on hiduke ("yyyy-MM-dd"), or "" for other days, for a date
     * that cannot be read, and when the device's locale country is not Japan.
     */
    public static String getSyukuName(Context context, String hiduke) {
        if (!"JP".equals(Locale.getDefault().getCountry())) {
            return "";
        }
        int y, m, d;
        try {
            String[] s = hiduke.split("-");
            y = Integer.parseInt(s[0]);
            m = Integer.parseInt(s[1]);
            d = Integer.parseInt(s[2]);
        } catch (Exception e) {
            return "";
        }
        String name = holiday(y, m, d);
        if (!name.equals("")) {
            return name;
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, d);
        int ymd = y * 10000 + m * 100 + d;
        Calendar p = (Calendar) c.clone();
        p.add(Calendar.DAY_OF_MONTH, -1);
        // 振替休日: 1973-04-12 on, the Monday after a holiday on Sunday; 2007 on, the first
        // day after a holiday on Sunday that is no holiday itself.
        if (ymd >= 20070101) {
            while (!holiday(p).equals("")) {
                if (p.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                    return "振替休日";
                }
                p.add(Calendar.DAY_OF_MONTH, -1);
            }
        } else if (ymd >= 19730412 && c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY && !holiday(p).equals("")) {
            return "振替休日";
        }
        // 国民の休日: 1985-12-27 on, a weekday other than Sunday between two holidays.
        if (ymd >= 19851227 && c.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
            Calendar b = (Calendar) c.clone();
            b.add(Calendar.DAY_OF_MONTH, -1);
            Calendar a = (Calendar) c.clone();
            a.add(Calendar.DAY_OF_MONTH, 1);
            if (!holiday(b).equals("") && !holiday(a).equals("")) {
                return "国民の休日";
            }
        }
        return "";
    }

    private static String holiday(Calendar c) {
        return holiday(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    /** The holiday named by the law on that day (no substitute or in-between days). */
    private static String holiday(int y, int m, int d) {
        if (y * 10000 + m * 100 + d < 19480720) {
            return "";
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, d);
        boolean mon = c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY;
        int nth = (d - 1) / 7 + 1;
        switch (m) {
        case 1:
            if (d == 1) return "元日";
            if (y >= 2000 ? mon && nth == 2 : d == 15) return "成人の日";
            break;
        case 2:
            if (d == 11 && y >= 1967) return "建国記念の日";
            if (d == 23 && y >= 2020) return "天皇誕生日";
            if (d == 24 && y == 1989) return "昭和天皇の大喪の礼";
            break;
        case 3:
            if (d == equinox(y, 20.8357, 20.8431, 21.8510)) return "春分の日";
            break;
        case 4:
            if (d == 29) return y >= 2007 ? "昭和の日" : y >= 1989 ? "みどりの日" : "天皇誕生日";
            if (d == 10 && y == 1959) return "皇太子明仁親王の結婚の儀";
            break;
        case 5:
            if (d == 1 && y == 2019) return "即位の日";
            if (d == 3) return "憲法記念日";
            if (d == 4 && y >= 2007) return "みどりの日";
            if (d == 5) return "こどもの日";
            break;
        case 6:
            if (d == 9 && y == 1993) return "皇太子徳仁親王の結婚の儀";
            break;
        case 7:
            if (y == 2020 ? d == 23 : y == 2021 ? d == 22 : y >= 2003 ? mon && nth == 3 : y >= 1996 && d == 20) return "海の日";
            if (y == 2020 ? d == 24 : y == 2021 && d == 23) return "スポーツの日";
            break;
        case 8:
            if (y == 2020 ? d == 10 : y == 2021 ? d == 8 : y >= 2016 && d == 11) return "山の日";
            break;
        case 9:
            if (y >= 2003 ? mon && nth == 3 : y >= 1966 && d == 15) return "敬老の日";
            if (d == equinox(y, 23.2588, 23.2488, 24.2488)) return "秋分の日";
            break;
        case 10:
            if (y >= 2000 ? mon && nth == 2 && y != 2020 && y != 2021 : y >= 1966 && d == 10) return y >= 2020 ? "スポーツの日" : "体育の日";
            if (d == 22 && y == 2019) return "即位礼正殿の儀";
            break;
        case 11:
            if (d == 3) return "文化の日";
            if (d == 23) return "勤労感謝の日";
            if (d == 12 && y == 1990) return "即位礼正殿の儀";
            break;
        case 12:
            if (d == 23 && y >= 1989 && y <= 2018) return "天皇誕生日";
            break;
        }
        return "";
    }

    /** Day in March/September of the equinox by the usual formula for 1900-2150 (0 outside). */
    private static int equinox(int y, double k1900, double k1980, double k2100) {
        if (y < 1900 || y > 2150) return 0;
        if (y <= 1979) return (int) (k1900 + 0.242194 * (y - 1980) - (y - 1983) / 4);
        if (y <= 2099) return (int) (k1980 + 0.242194 * (y - 1980) - (y - 1980) / 4);
        return (int) (k2100 + 0.242194 * (y - 1980) - (y - 1980) / 4);
    }
}
