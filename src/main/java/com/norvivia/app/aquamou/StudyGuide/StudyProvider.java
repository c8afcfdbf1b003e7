/*
 * Turns one study page's JSON (top-level header, title and color plus a doc array of typed
 * entries) into an HTML document for a web view and a plain-text copy with #Bible tags. parseData
 * clears both buffers, walks doc in order and appends through appendHtml and appendPlainText: para
 * entries get a bold lead, Bible links and a comment textarea ahead of them, thought and
 * inside_story entries become colored blocks, and header or title entries override the top-level
 * values. The body is then wrapped in a font-size div, framed by the header template and footer,
 * and stripped of typographic characters. myColor is static and overwritten by each parse, and
 * textAreaCounter only grows, so comment ids depend on how many boxes this instance has already
 * made.
 */
package com.norvivia.app.aquamou.StudyGuide;

import android.content.Context;
import android.text.TextUtils;

import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.Utils.MyBase64;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StudyProvider
{
    private Context context;
    private String html = "";
    private String date = "";
    private String position = "";
    /**
     * Incremented once per comment box and never reset, so a second parseData on the same instance
     * numbers boxes from where the first stopped and produces different ids.
     */
    private int textAreaCounter;


    public StudyProvider(Context context, String date, String position)
    {
        this.date = date;
        this.position = position;
        this.context = context;
    }

    /**
     * Shared by all instances; parseData sets it to the page's color before building links and
     * colored blocks.
     */
    public static String myColor  = "#dd4f05";

    /**
     * color copies myColor when the instance is created, so it holds whatever the last parse left
     * there.
     */
    String title = "", color = myColor, subtitle = "";
    String plainData = "";


    /**
     * The script expects a JavaScript object named interface with saveText, called with the box
     * id, its text and scrollHeight each time auto_grow runs; empty text snaps the box back to
     * 50px. adjust toggles a box between 50px and its full height and swaps its icon between
     * view.png and close.png.
     */
    private String header = "<html><head> <meta name='viewport' content='target-densityDpi=device-dpi'/><script type=\"text/javascript\"> function auto_grow(element,id) {var text = document.getElementById(id).value; interface.saveText(id,text,element.scrollHeight);if(text == \"\"){element.style.height = '50px';return;}element.style.height = '5px'; element.style.height = (element.scrollHeight)+'px';}" +

            "" +
            "" +
            "function adjust(element,id) {if(element.style.height == (element.scrollHeight)+'px'){element.style.height = '50px';document.getElementById('img_'+id).src='view.png';return;}element.style.height = (element.scrollHeight)+'px';document.getElementById('img_'+id).src='close.png';}" +

            "</script>" +
            "<style type=\"text/css\">" +
            "@font-face {font-family: MyFont;src: url(\"file:///android_asset/RobotoCondensed-Regular.ttf\")} " +
        "@font-face {font-family: MyFontBold;src: url(\"file:///android_asset/RobotoCondensed-Bold.ttf\")} " +
            "body {font-family: MyFont;font-size: medium;text-align: left;} b {font-family: MyFontBold;font-size: medium;text-align: left;}</style>" +
            "</head>" +
            "" +
            "<body>";

    private String footer = "</body></html>";

    public String getSubtitle() {
        return subtitle;
    }

    public String getData() {

        return html;
    }

    public String getFormattedData() {
        return plainData;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * If the outer try throws, the html built so far is returned without wrapper, template or
     * footer; a page without a "color" key therefore yields an empty string.
     */
    public String parseData(String data)
    {
        html = "";
        plainData = "";

        JSONObject jsonObject, jsonObject1;
        String text, type;
        try
        {
            jsonObject = new JSONObject(data);
            //get the title and subtitle

            String header = jsonObject.getString("header");
            // These locals hide the fields of the same names; header and title entries in doc
            // change the locals, which setSubtitle and setTitle store after the loop.
            String	title = jsonObject.getString("title");
                    String	color = jsonObject.getString("color");
                    // Set before the loop so links and colored blocks use this page's color.
                    myColor = color;


            JSONArray jsonArray = jsonObject.getJSONArray("doc");

            for(int i = 0; i < jsonArray.length(); i++)
            {
                jsonObject1 = jsonArray.getJSONObject(i);
                type = jsonObject1.getString("type");
                text = jsonObject1.getString("text");

                    if(text.contains("Memory Text")) {
                    }


                    if (type.equalsIgnoreCase("para"))
                    {
                        // the html and the plain version both start from the original text
                        String hTxt = TextUtils.htmlEncode(text);
                        String cTxt = text;

                        try {
                            // lead is the length of the bold prefix, for example lead 6 on "Sunday
                            // read" gives "<b>Sunday</b> read". If lead runs past the text end,
                            // both versions stay unbolded.
                            String lead = text.substring(0, jsonObject1.getInt("lead"));
                            // Pattern.quote and Matcher.quoteReplacement keep characters such as $
                            // or \ in the lead literal; the html version matches the encoded lead
                            // against the encoded text.
                            String htmlLead = TextUtils.htmlEncode(lead);
                            hTxt = TextUtils.htmlEncode(text).replaceFirst(Pattern.quote(htmlLead), Matcher.quoteReplacement("<b>" + htmlLead + "</b>"));
                            cTxt = text.replaceFirst(Pattern.quote(lead), Matcher.quoteReplacement("*"+lead+"*"));
                        }
                        catch (Exception e){
                        }

                        // a broken reference ends the list of references
                        try
                        {
                            // getJSONArray throws when references is missing, so a para without it
                            // gets neither a comment box nor links; with it, the box is appended
                            // before the paragraph.
                            JSONArray vsBible = jsonObject1.getJSONArray("references");
                            if (vsBible != null) {
                                addCommentBox(date); //add a comment box for every paragraph
                            }

                            // start and end are character offsets into the original text. Example:
                            // "Read John 3:16 today" with start 5 and end 14 gives f "John 3:16
                            // today", replaced by the link and then " today". A later reference is
                            // found only if its start is at or past an earlier end, since only the
                            // part after end survives each rewrite.
                            for (int j = 0; j < vsBible.length(); j++) {

                                jsonObject1 = vsBible.getJSONObject(j);
                                String book = jsonObject1.getString("book");
                                String chapter = jsonObject1.getString("c");

                                String verse1, verse2, constructedValue, vPlain = "";

                                int start = 0, end = 0;
                                verse1 = jsonObject1.getString("v1");
                                start = jsonObject1.getInt("start");
                                end = jsonObject1.getInt("end");
                                // v2 is optional: without it getString throws and the catch builds
                                // the single-verse form. Book "John", c "3", v1 "16" give
                                // "John-3-16" and "John 3:16"; adding v2 "18" gives "John-3-16-18"
                                // and "John 3:16-18".
                                try {

                                        verse2 = jsonObject1.getString("v2");
                                    constructedValue = (book + "-" + chapter+"-"+verse1+"-"+verse2);

                                    vPlain = (book + " " + chapter+":"+verse1+"-"+verse2);



                                    if(verse2 == null)
                                    {
                                        vPlain = book+" "+chapter+":"+verse1;
                                        constructedValue = (book + "-" + chapter+"-"+verse1);
                                    }
                                }
                                catch (Exception e1)
                                {
                                    constructedValue = (book + "-" + chapter+"-"+verse1);
                                    vPlain = book+" "+chapter+":"+verse1;
                                }

                                // Dashes become slashes for the plain tag, for example
                                // "John/3/16".
                                String plainText = constructedValue.replace("-","/");

                                String vs = text.substring(start, end);
                                String f = text.substring(start);
                                System.out.println("biblelinked?>>> " + vs);

                                String link = TextUtils.htmlEncode(constructedValue);
                                String linkColor = TextUtils.htmlEncode(myColor);
                                hTxt = hTxt.replace(TextUtils.htmlEncode(f), "<a href='bible://" + link +"' style='color:"+linkColor+"'>"+TextUtils.htmlEncode(vPlain)+"</a><a href='biblereader://" + link + "' style='color:"+linkColor+"'><img src=play.png height='20px' style='margin-top:5px;margin-left:5px' ></img></a>"+TextUtils.htmlEncode(text.substring(end)));
                                // The plain copy gets a tag instead, giving "Read
                                // #Bible/John/3/16 today" for the example above.
                                cTxt = cTxt.replace(f, " #Bible/"+plainText+" "+text.substring(end));
                            }
                        }catch (Exception e){}

                        appendHtml("<p style='background-color:#fff;padding:5px;'>"+hTxt+"</p>");
                        appendPlainText(cTxt);

                    }


                    // Blank thought entries are skipped; the text is 3pt smaller than the study
                    // font size.
                    if (type.equalsIgnoreCase("thought") && text.trim().length() > 0)
                    {
                        //add the text
                        appendHtml("<p style='background-color:"+TextUtils.htmlEncode(myColor)+";padding:5px;color:#fff;font-size:"+(Global.getFontSize("study")-3)+"pt;font-style:italic'>"+TextUtils.htmlEncode(text)+"</p>");
                    }

                    if(type.equalsIgnoreCase("inside_story"))
                    {
                        //add the text
                        appendHtml("<p style='background-color:"+TextUtils.htmlEncode(myColor)+";padding:5px;color:#fff'>"+TextUtils.htmlEncode(text)+"</p>");

                        try
                        {
                            // Each child becomes a white paragraph with an optional bold lead, but
                            // with no references or comment box.
                            JSONArray vs = jsonObject1.getJSONArray("children");
                            for(int j = 0 ; j < vs.length(); j++)
                            {
                                jsonObject1 = vs.getJSONObject(j);
                                // a child without a type ends the list
                                jsonObject1.getString("type");
                                String rawChildText = jsonObject1.getString("text");
                                String childText = TextUtils.htmlEncode(rawChildText);
                                try
                                {
                                    String lead = TextUtils.htmlEncode(rawChildText.substring(0,jsonObject1.getInt("lead")));
                                    childText = childText.replaceFirst(lead,"<b>"+lead+"</b>");
                                }catch (Exception e){}

                                appendHtml("<p style='background-color:#fff;padding:5px;'>"+childText+"</p>");
                            }
                        }catch (Exception e){}
                    }

                    // Sets the local header, which becomes the subtitle; the field this.header is
                    // the HTML template.
                    if(type.equalsIgnoreCase("header"))
                    {
                        //set the header automatically
                        header = text;
                    }

                    if(type.equalsIgnoreCase("title"))
                    {
                        //set the title automatically
                        title = text;
                    }



            }

            setTitle(title);
            setColor(color);
            setSubtitle(header);
            // The body is wrapped first, then framed by the template and footer, and formatText
            // runs over the whole document.
            html = wrapHTML(html, String.valueOf(Global.getFontSize("study")));
            html = this.header + html + footer;
            html = formatText(html);

            setTitle(title);
            setColor(color);


        }
        catch (Exception e)
        {
            return html;
        }

        return html;
    }


    /**
     * For fontSize "14" the trimmed body becomes <div class='small' style='font-size:
     * 14pt'>...</div>.
     */
    private String wrapHTML(String data, String fontSize)
    {
        String	html = "<div class='small' style='font-size: "+fontSize+"pt'>"+data.trim()+"</div>";
        return html;
    }

    private String formatText(String data)
    {
        data = data.replaceAll("\\u2019", "'");
        data = data.replaceAll("\\u201C", "\"");
        data = data.replaceAll("\\u201D", "\"");
        data = data.replaceAll("\\u2014", "-");
        data = data.replaceAll("\\u2022", "*");
        return data;
    }

    /**
     * True only when newHeight is strictly greater: "50","60" gives true and "60","60" false;
     * non-numeric input throws NumberFormatException.
     */
    boolean isValidScrollHeight(String oldHeight, String newHeight)
    {
        if(Integer.parseInt(newHeight) > Integer.parseInt(oldHeight))
        {
            return true;
        }
        else{
            return false;
        }
    }

    /**
     * The box id is the Base64 of the counter followed by sj, so counter 3 with date d encodes
     * "3"+d; a saved comment is found again only when the same boxes are made in the same order
     * for the same date.
     */
    private void addCommentBox(String sj)
    {
        textAreaCounter++;
        String results, results2;

        MyBase64 base64 = new MyBase64();
        String data = base64.encode((textAreaCounter+sj).getBytes());
        String idd = new String(data)+"";

        String comment = ManagedActivity.dbase.getComment(idd);
        // getComment gives line breaks as character references; they stay references in the textarea.
        String commentHtml = TextUtils.htmlEncode(comment).replace("&amp;#13;&amp;#10", "&#13;&#10");

        // Used when a comment is saved: the box grows on load and focus and has an icon that runs
        // adjust.
        results2 = "<p><textarea type='text' id='"+idd+"' placeholder=' Add Comment' " +
                "style='font-size:medium;font-style:italic;font-family:MyFont;width:95%;resize: none;overflow: hidden;min-height: 50px' " +
                "onChange=\"auto_grow(this,'"+idd+"')\" onload=\"auto_grow(this,'"+idd+"')\" onfocus=\"auto_grow(this,'"+idd+"')\">"+commentHtml+"</textarea><img src='view.png' id='img_"+idd+"' style='padding:0px;margin-left:5px;width:3%' align='right' onClick=\"adjust(document.getElementById('"+idd+"'),'"+idd+"')\"></img></p><script type=\"text/javascript\"></script>";


                // Used when no comment is saved: its script sets the height to 50px and empties
                // the value after the box is created.
                results = "<p><textarea type='text' id='"+idd+"' placeholder=' Add Comment' " +
                        "" +
                "style='font-size:medium;font-family:MyFont;width:100%;resize: none;overflow: hidden;min-height: 50px' " +
                "onChange=\"auto_grow(this,'"+idd+"')\">"+commentHtml+"</textarea></p><script type=\"text/javascript\">document.getElementById('"+idd+"').style.height = '50px';document.getElementById('"+idd+"').value = '';</script>";


        if(comment.length() < 1)
        {
            //no saved comment
            results = results;
        }
        else
        {
            //we have saved comment
            results = results2;
        }

        html += results;
    }

    private void appendHtml(String txt)
    {
        html += convertLineBreaks(txt);
    }

    private void appendPlainText(String txt)
    {
        // The plain copy uses "</br>" for line breaks and adds a blank line after each entry.
        plainData += convertLineBreaks(txt,"</br>")+"\n\n";
    }

    private String convertLineBreaks(String txt)
    {
        return convertLineBreaks(txt,"<br>");
    }

    /**
     * Each \n and \r is replaced on its own, so "a\r\nb" becomes "a<br><br>b"; null input is
     * caught and gives "".
     */
    private String convertLineBreaks(String txt, String convTo)
    {
        String text = "";
        char ch;
        try
        {
            for(int i=0; i< txt.length(); i++)
            {
                ch = txt.charAt(i);
                if(ch == '\n' || ch == '\r')
                {
                    text += convTo;
                }
                else
                {
                    text += ch;
                }
            }
        }catch (Exception e){}

        return text;
    }
}
