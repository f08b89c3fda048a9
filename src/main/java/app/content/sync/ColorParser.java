/*
 * Converts a CSS-style color string into an Android ARGB int. parse normalizes the text once and
 * picks one of four readers by its first characters: a hex form after '#', rgba(...), rgb(...), or
 * a color keyword. Each reader must match the whole string and returns 0 when it does not fit. So
 * 0 is the failure value on every path, and it cannot be told apart from a fully transparent
 * black. The readers share no state, and each call compiles its regular expression again.
 */
package app.content.sync;

import android.graphics.Color;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ColorParser {

    /**
     * Trimming and lowercasing happen before dispatch, so ' Red ' and 'RED' both reach namedColor
     * as 'red', and hex digits reach hexColor in lowercase. A null argument throws
     * NullPointerException at trim.
     */
    public static int parse(String string) {
        string = string.trim().toLowerCase();
        int color = 0;
        // The rgba test must come before rgb because every 'rgba(...)' string also starts with
        // 'rgb'. In the other order, rgbColor would get the alpha form, fail its match and return
        // 0.
        if (string.startsWith("#")) color = hexColor(string);
        else if (string.startsWith("rgba")) color = rgbaColor(string);
        else if (string.startsWith("rgb")) color = rgbColor(string);
        else color = namedColor(string);
        return color;
    }
    
    /**
     * Looks up a lowercase keyword in a fixed table of CSS named colors. Every entry has alpha ff,
     * so named colors are always opaque. Matching is exact, so the name must already be trimmed
     * and lowercased, which parse guarantees.
     */
    private static int namedColor(String name) {
        switch (name) {
            case "aliceblue": return 0xfff0f8ff;
            case "antiquewhite": return 0xfffaebd7;
            case "aqua": return 0xff00ffff;
            case "aquamarine": return 0xff7fffd4;
            case "azure": return 0xfff0ffff;
            case "beige": return 0xfff5f5dc;
            case "bisque": return 0xffffe4c4;
            case "black": return 0xff000000;
            case "blanchedalmond": return 0xffffebcd;
            case "blue": return 0xff0000ff;
            case "blueviolet": return 0xff8a2be2;
            case "brown": return 0xffa52a2a;
            case "burlywood": return 0xffdeb887;
            case "cadetblue": return 0xff5f9ea0;
            case "chartreuse": return 0xff7fff00;
            case "chocolate": return 0xffd2691e;
            case "coral": return 0xffff7f50;
            case "cornflowerblue": return 0xff6495ed;
            case "cornsilk": return 0xfffff8dc;
            case "crimson": return 0xffdc143c;
            case "cyan": return 0xff00ffff;
            case "darkblue": return 0xff00008b;
            case "darkcyan": return 0xff008b8b;
            case "darkgoldenrod": return 0xffb8860b;
            // Both spellings fall through to the same value, and the other gray shades below pair
            // their spellings the same way.
            case "darkgray":
            case "darkgrey": return 0xffa9a9a9;
            case "darkgreen": return 0xff006400;
            case "darkkhaki": return 0xffbdb76b;
            case "darkmagenta": return 0xff8b008b;
            case "darkolivegreen": return 0xff556b2f;
            case "darkorange": return 0xffff8c00;
            case "darkorchid": return 0xff9932cc;
            case "darkred": return 0xff8b0000;
            case "darksalmon": return 0xffe9967a;
            case "darkseagreen": return 0xff8fbc8f;
            case "darkslateblue": return 0xff483d8b;
            case "darkslategray": 
            case "darkslategrey": return 0xff2f4f4f;
            case "darkturquoise": return 0xff00ced1;
            case "darkviolet": return 0xff9400d3;
            case "deeppink": return 0xffff1493;
            case "deepskyblue": return 0xff00bfff;
            case "dimgray": 
            case "dimgrey": return 0xff696969;
            case "dodgerblue": return 0xff1e90ff;
            case "firebrick": return 0xffb22222;
            case "floralwhite": return 0xfffffaf0;
            case "forestgreen": return 0xff228b22;
            case "fuchsia": return 0xffff00ff;
            case "gainsboro": return 0xffdcdcdc;
            case "ghostwhite": return 0xfff8f8ff;
            case "gold": return 0xffffd700;
            case "goldenrod": return 0xffdaa520;
            case "gray": 
            case "grey": return 0xff808080;
            case "green": return 0xff008000;
            case "greenyellow": return 0xffadff2f;
            case "honeydew": return 0xfff0fff0;
            case "hotpink": return 0xffff69b4;
            case "indianred": return 0xffcd5c5c;
            case "indigo": return 0xff4b0082;
            case "ivory": return 0xfffffff0;
            case "khaki": return 0xfff0e68c;
            case "lavender": return 0xffe6e6fa;
            case "lavenderblush": return 0xfffff0f5;
            case "lawngreen": return 0xff7cfc00;
            case "lemonchiffon": return 0xfffffacd;
            case "lightblue": return 0xffadd8e6;
            case "lightcoral": return 0xfff08080;
            case "lightcyan": return 0xffe0ffff;
            case "lightgoldenrodyellow": return 0xfffafad2;
            case "lightgray": 
            case "lightgrey": return 0xffd3d3d3;
            case "lightgreen": return 0xff90ee90;
            case "lightpink": return 0xffffb6c1;
            case "lightsalmon": return 0xffffa07a;
            case "lightseagreen": return 0xff20b2aa;
            case "lightskyblue": return 0xff87cefa;
            case "lightslategray": 
            case "lightslategrey": return 0xff778899;
            case "lightsteelblue": return 0xffb0c4de;
            case "lightyellow": return 0xffffffe0;
            case "lime": return 0xff00ff00;
            case "limegreen": return 0xff32cd32;
            case "linen": return 0xfffaf0e6;
            case "magenta": return 0xffff00ff;
            case "maroon": return 0xff800000;
            case "mediumaquamarine": return 0xff66cdaa;
            case "mediumblue": return 0xff0000cd;
            case "mediumorchid": return 0xffba55d3;
            case "mediumpurple": return 0xff9370db;
            case "mediumseagreen": return 0xff3cb371;
            case "mediumslateblue": return 0xff7b68ee;
            case "mediumspringgreen": return 0xff00fa9a;
            case "mediumturquoise": return 0xff48d1cc;
            case "mediumvioletred": return 0xffc71585;
            case "midnightblue": return 0xff191970;
            case "mintcream": return 0xfff5fffa;
            case "mistyrose": return 0xffffe4e1;
            case "moccasin": return 0xffffe4b5;
            case "navajowhite": return 0xffffdead;
            case "navy": return 0xff000080;
            case "oldlace": return 0xfffdf5e6;
            case "olive": return 0xff808000;
            case "olivedrab": return 0xff6b8e23;
            case "orange": return 0xffffa500;
            case "orangered": return 0xffff4500;
            case "orchid": return 0xffda70d6;
            case "palegoldenrod": return 0xffeee8aa;
            case "palegreen": return 0xff98fb98;
            case "paleturquoise": return 0xffafeeee;
            case "palevioletred": return 0xffdb7093;
            case "papayawhip": return 0xffffefd5;
            case "peachpuff": return 0xffffdab9;
            case "peru": return 0xffcd853f;
            case "pink": return 0xffffc0cb;
            case "plum": return 0xffdda0dd;
            case "powderblue": return 0xffb0e0e6;
            case "purple": return 0xff800080;
            case "rebeccapurple": return 0xff663399;
            case "red": return 0xffff0000;
            case "rosybrown": return 0xffbc8f8f;
            case "royalblue": return 0xff4169e1;
            case "saddlebrown": return 0xff8b4513;
            case "salmon": return 0xfffa8072;
            case "sandybrown": return 0xfff4a460;
            case "seagreen": return 0xff2e8b57;
            case "seashell": return 0xfffff5ee;
            case "sienna": return 0xffa0522d;
            case "silver": return 0xffc0c0c0;
            case "skyblue": return 0xff87ceeb;
            case "slateblue": return 0xff6a5acd;
            case "slategray": 
            case "slategrey": return 0xff708090;
            case "snow": return 0xfffffafa;
            case "springgreen": return 0xff00ff7f;
            case "steelblue": return 0xff4682b4;
            case "tan": return 0xffd2b48c;
            case "teal": return 0xff008080;
            case "thistle": return 0xffd8bfd8;
            case "tomato": return 0xffff6347;
            case "turquoise": return 0xff40e0d0;
            case "violet": return 0xffee82ee;
            case "wheat": return 0xfff5deb3;
            case "white": return 0xffffffff;
            case "whitesmoke": return 0xfff5f5f5;
            case "yellow": return 0xffffff00;
            case "yellowgreen": return 0xff9acd32;
        }
        // An unknown keyword gives 0, the shared failure value.
        return 0;
    }

    /**
     * Accepts only '#rgb' and '#rrggbb'. Other lengths, such as an eight-digit form, match neither
     * pattern and give 0.
     */
    private static int hexColor(String string) {
        // #ccc
        Matcher mhex3 = Pattern.compile("#([0-9a-f])([0-9a-f])([0-9a-f])")
                .matcher(string);
        // In the short form each digit d is widened to the byte dd by multiplying by 0x11. For
        // example, '#f80' gives r = 15*17 = 255, g = 8*17 = 136 and b = 0, the same color as
        // '#ff8800'.
        if (mhex3.matches()) {
            int r = Integer.valueOf(mhex3.group(1), 16)*0x11;
            int g = Integer.valueOf(mhex3.group(2), 16)*0x11;
            int b = Integer.valueOf(mhex3.group(3), 16)*0x11;
            return Color.rgb(r, g, b);
        }

        // #cccccc
        Matcher mhex6 = Pattern.compile("^#([0-9a-fA-F]{6})$")
                .matcher(string);
        if (mhex6.matches()) {
            // Six hex digits fit in 24 bits, so parseInt cannot overflow. OR-ing in 0xff000000
            // sets full alpha, so '#336699' becomes 0xff336699.
            int hex = Integer.parseInt(mhex6.group(1), 16);
            return hex|0xff000000;
        }
        return 0;
    }

    /**
     * Spaces are allowed around the parentheses and commas, but only plain decimal integers match.
     * Percentages or decimal values give 0.
     */
    private static int rgbColor(String string) {
        Matcher mrgb = Pattern.compile("rgb *\\( *([0-9]+) *, *([0-9]+) *, *([0-9]+) *\\)")
                .matcher(string);
        if (mrgb.matches()) {
            // A component with more digits than an int can hold makes parseInt throw
            // NumberFormatException out of parse.
            int r = Integer.parseInt(mrgb.group(1));
            int g = Integer.parseInt(mrgb.group(2));
            int b = Integer.parseInt(mrgb.group(3));
            return Color.rgb(r, g, b);
        }

        return 0;
    }

    /**
     * Works like rgbColor plus a fourth alpha component written as a fraction, where 1 means
     * opaque.
     */
    private static int rgbaColor(String string) {
        Matcher mrgba = Pattern.compile("rgba *\\( *([0-9]+) *, *([0-9]+) *, *([0-9]+) *, *([0-9].?\\d*) *\\)")
                .matcher(string);
        if (mrgba.matches()) {
            // Alpha is scaled to 0..255 by multiplying by 255 and truncating. For example,
            // 'rgba(255, 0, 0, 0.5)' gives alpha (int) 127.5 = 127, so the result is 0x7fff0000.
            // An alpha of '1' gives 255.
            float a = Float.parseFloat(mrgba.group(4));
            int r = Integer.parseInt(mrgba.group(1));
            int g = Integer.parseInt(mrgba.group(2));
            int b = Integer.parseInt(mrgba.group(3));
            return Color.argb((int) (a*255), r, g, b);
        }

        return 0;
    }
}
