/*
 * Prints the form's collected validation messages as a summary. dominoStartTag looks up the
 * enclosing form tag and buffers the body only in edit mode. dominoEndTag then marks the form
 * validator as having a summary tag and, when messages exist, writes a caption followed by the
 * messages formatted with i_format. The caption comes from the caption attribute, the body text or
 * a resource bundle, in that order. onTagInit clears every attribute so the tag can be reused.
 */
package lotus.domino.taglib;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

public class ValidateSummary extends DominoBodyTag {

	static final String				DEFAULT_FORMAT			= "<li>";

	// attributes
	String							i_caption				= null;
	String							i_captionKey			= null;
	/**
	 * A format containing "<li>" in any case makes the summary a <ul> list; any other format puts
	 * a <br> after the caption.
	 */
	String							i_format				= DEFAULT_FORMAT;
	String							i_class					= null;
	String							i_style					= null;
	String							i_messageBundle			= null;

	// per-tag execution variables
	FormTag							i_formTag				= null;

	// =========================================================================================
	// Base Tag abstract Methods
	// =========================================================================================

	public ValidateSummary() {
		super();
	}

	public String getDebugDesc() {
		DomStringBuffer debug = new DomStringBuffer();

		if (i_caption != null)
			debug.append("\ncaption=" + i_caption);

		if (i_captionKey != null)
			debug.append("\ncaptionkey=" + i_captionKey);

		if (i_style != null)
			debug.append("\nstyle=" + i_style);

		if (i_class != null)
			debug.append("\nclass=" + i_class);

		if (i_format != null)
			debug.append("\nformat=" + i_format);

		if (i_messageBundle != null)
			debug.append("\nbundle=" + i_messageBundle);

		debug.append("\n");
		return (debug.toString());
	}

	public void setCaption(String caption) {
		this.i_caption = caption;
	}

	public void setCaptionkey(String captionKey) {
		this.i_captionKey = captionKey;
	}

	public void setFormat(String format) {
		// A null format keeps the current one, so the list default is never replaced by null.
		if (format != null)
			this.i_format = format;
	}

	public void setBundle(String bundle) {
		this.i_messageBundle = bundle;
	}

	public void setClass(String class1) {
		i_class = class1;
	}

	public void setStyle(String style) {
		i_style = style;
	}

	/**
	 * The result is cached in i_caption, so later calls return the first caption found. Body text
	 * is used only when no captionKey is set and the text is not blank, and it is kept untrimmed.
	 * Otherwise the key, or DEFAULT_SUMMARY, is looked up in the resolved bundle for the request
	 * locale.
	 */
	public String getCaption(String bodyText) {
		if (i_caption == null) {
			if (i_captionKey == null && bodyText != null && bodyText.trim().length() > 0)
				i_caption = bodyText;
			else {
				String defaultKey = i_captionKey;

				if (defaultKey == null)
					defaultKey = "DEFAULT_SUMMARY";

				String messageBundle = resolve(Names.BUNDLE, i_messageBundle);
				i_caption = Messages.getString(resolveLocale(), messageBundle, defaultKey);
			}
		}

		return (i_caption);
	}

	protected String getShortName() {
		return ("<domino:validatesummary>");
	}

	/**
	 * Sets i_formTag, which dominoEndTag reads, so this must run first; outside edit mode the body
	 * is skipped.
	 */
	public int dominoStartTag()
			throws JspException {
		// set per-tag variables
		i_formTag = getFormTag();

		if (i_formTag.isEditMode() == false)
			return (SKIP_BODY);
		else
			return (EVAL_BODY_BUFFERED);
	}

	public int dominoEndTag()
			throws JspException {
		try {
			FormValidate	formValidate = i_formTag.getFormValidator();

			// The mark is made even when there are no messages to print.
			formValidate.markValidationSummaryTag();

			Vector	summaryMessages = formValidate.getSummaryMessages();
			int count = summaryMessages.size();

			// With no messages nothing is written, not even the caption.
			if (count > 0) {
				JspWriter out = pageContext.getOut();
				String caption = getCaption(i_bodyText);
								
				out.print( caption );				
				
				boolean bListType = ( i_format.toLowerCase().indexOf( "<li>" ) != -1 );

				if( bListType )
					out.print( "<ul>" );
				else					
					out.print( "<br>" );
					
				// Example: with the default "<li>" the output is the caption, "<ul>", the
				// formatted messages and "</ul>".
				Formatter formatter = Formatter.getFormatter( i_format );				
				String msg = formatter.format( summaryMessages, resolveLocale(), null );
				out.print( msg );				

				if( bListType )
					out.print( "</ul>" );
			}
		}
		catch (IOException ex) {
			logException(ex);
		}

		return (super.dominoEndTag());
	}

// =========================================================================================
// Tag Lifetime Methods
// =========================================================================================

	protected void onTagInit() {
		super.onTagInit();

		i_caption = null;
		i_captionKey = null;
		i_format = DEFAULT_FORMAT;
		i_class = null;
		i_style = null;
		i_messageBundle = null;
		i_formTag = null;
	}
}
