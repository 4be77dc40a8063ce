/*
 * Html.fromHtml calls handleTag for the tags it does not handle itself. Here li becomes a bulleted
 * line and an opening hr a blank line; other tags add nothing.
 */
package com.cyrolin.tibetancalendar.view;

import android.content.Context;
import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * 新闻正文里 Html.fromHtml 不认识的标签：列表项 li 另起一行、前面加圆点，换行标签 hr 换成一个空行
 */
public class TextViewTagHandler implements Html.TagHandler {

    private Context context;

    public TextViewTagHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if ("li".equalsIgnoreCase(tag)) {
            if (opening) {
                // A bullet starts on a new line unless the text is empty or already ends in a
                // newline. Because the closing li appends a newline, the next item adds only the
                // bullet, with no blank line between items.
                if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
                    output.append('\n');
                }
                output.append("• ");
            } else {
                output.append('\n');
            }
        } else if ("hr".equalsIgnoreCase(tag) && opening) {
            output.append("\n\n");
        }
    }
}
