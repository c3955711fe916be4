/*
 * Holds four integer fields, a string and two doubles, and turns them into JSON text. toString
 * fills the static pattern z with the values in the order a, b, d, c, e, f, g, so d comes before
 * c. b() parses that text into a JSONObject and wraps it in a one-element JSONArray. If parsing
 * fails, b() returns null.
 */
package cn.jpush.android.a;

import cn.jpush.android.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class a {
   private static final String z;
   private int a;
   private int b;
   private int c;
   private int d;
   private String e;
   private double f;
   private double g;

   public final int a() {
     return this.a;
   }

   public final void a(int value) {
     this.a = value;
   }

   public final void a(String value) {
     this.e = value;
   }

   /**
    * Depends on toString producing parseable JSON text; a parse failure makes the method return
    * null rather than an empty array.
    */
   public final JSONArray b() {
      JSONArray array = new JSONArray();
      try {
          array.put(new JSONObject(toString()));
      }catch (JSONException exception){
          a.class.getSimpleName();
          exception.getMessage();
          Logger.error();
          array = null;
      }
       return  array;
   }

   public final void b(int value) {
     this.b = value;
   }

   public final void c(int value) {
     this.c = value;
   }

   public final void d(int value) {
     this.d = value;
   }

   /**
    * Any formatting exception is swallowed, so callers get the initial empty string instead of a
    * thrown error.
    */
   public String toString() {
     String str = "";
    try {
      str = String.format(z, new Object[] { Integer.valueOf(this.a), Integer.valueOf(this.b), Integer.valueOf(this.d), Integer.valueOf(this.c), this.e, Double.valueOf(this.f), Double.valueOf(this.g) });
    } catch (Exception exception) {
    }
    return str;
   }

   static
   {
       // Decodes the format string by XOR with a repeating five-value key
       char[] chars = "".toCharArray();
       int length = chars.length;

       for (int k = 0; k < length; k++) {
           char ch = chars[k];
           // Picks the key by position, cycling every five characters; for example k = 7 gives 7 %
           // 5 = 2, so key 68 is used.
           int key = k%5;
           if (key==0){
               key = 96;
           }else if (key == 1){
               key = 84;
           }else if (key == 2){
               key = 68;
           }else if (key == 3){
               key = 22;
           }else {
               key = 34;
           }
           chars[k] = (char)(ch^key);
       }
       // Runs once at class load, before any toString call needs the pattern.
       z = new String(chars).intern();
   }
}
