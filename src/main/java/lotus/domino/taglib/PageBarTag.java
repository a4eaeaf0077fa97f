package lotus.domino.taglib;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
 * Renders page-number navigation inside domino:page. Pages are grouped into blocks of i_pages
 * pages each, and links go to the other blocks.
 */
public class PageBarTag extends DominoTag {

    /**
     * NONE keeps block-sized numbering but adds no links to other blocks. ONLYPAGES puts every
     * page into one block.
     */
    private static final int NAVSTYLE_NONE = 0;
    private static final int NAVSTYLE_ONLYBLOCKS = 1;
    private static final int NAVSTYLE_ALLBLOCKS = 2;
    private static final int NAVSTYLE_NEXTPREV = 3;
    private static final int NAVSTYLE_ONLYPAGES = 4;

    /**
     * Default block size is 10 pages, used once a navstyle other than OnlyPages applies.
     */
    int i_pages = 10;
    PageData i_pageData = null;
    PageTag i_pageTag = null;
    Properties i_passThruAttributes = null;
    int i_navstyle = NAVSTYLE_ONLYPAGES;
    String i_nextBlockImg = null;
    String i_prevBlockImg = null;
    /**
     * Records an explicit navstyle so that setPages does not replace it with AllBlocks.
     */
    boolean i_navstyleSepecified = false;                            

    private static IdLookupTable s_navStyleTable = new IdLookupTable();
    
    static {
        s_navStyleTable.add("None", NAVSTYLE_NONE);
        s_navStyleTable.add("OnlyBlocks", NAVSTYLE_ONLYBLOCKS);
        s_navStyleTable.add("AllBlocks", NAVSTYLE_ALLBLOCKS);
        s_navStyleTable.add("NextPrev", NAVSTYLE_NEXTPREV);
        s_navStyleTable.add("OnlyPages", NAVSTYLE_ONLYPAGES);
    }

    public PageBarTag() {
        super();
    }

    /* (non-Javadoc)
     * @see DominoTag#getShortName()
     */
    protected String getShortName() {
        return "<domino:pagebar>";
    }


    /**
     * Method getDebugDesc
     *
     * @return
     */
    //PROPERTIES
    protected String getDebugDesc() {
        DomStringBuffer buff = new DomStringBuffer();
        buff.append(getShortName());
        buff.append("\n\t");
        buff.append("pages=");
        buff.append(i_pages);

        buff.append("\n\t");
        buff.append("navstyle=");
        switch (i_navstyle) {
            case NAVSTYLE_NONE:
                buff.append("None");
                break;

            case NAVSTYLE_ONLYBLOCKS:
                buff.append("OnlyBlocks");
                break;

            case NAVSTYLE_ALLBLOCKS:
                buff.append("AllBlocks");
                break;

            case NAVSTYLE_NEXTPREV:
                buff.append("NextPrev");
                break;

            case NAVSTYLE_ONLYPAGES:
                buff.append("OnlyPages");
                break;
        }

        if (i_nextBlockImg != null) {
            buff.append("\n\t");
            buff.append("nextBlockImg=");
            buff.append(i_nextBlockImg);
        }

        if (i_prevBlockImg != null) {
            buff.append("\n\t");
            buff.append("prevBlockImg=");
            buff.append(i_prevBlockImg);
        }

        return buff.toString();
    }

    public void setPages(String pages) throws DominoTagException {
        if (pages != null) {
            setPages(intValue(pages, "pages"));
        }
    }

    /**
     * The value is stored before validateLimit checks it against the minimum of 1.
     */
    public void setPages(int pages) throws DominoTagException {
        i_pages = pages;
        validateLimit("pages", pages, 1);

        //if navstyle not explicit set to allblocks
        if (!i_navstyleSepecified) {
            // Setting pages without an explicit navstyle switches to AllBlocks. This also replaces
            // NextPrev set by an image attribute if pages is applied afterwards.
            i_navstyle = NAVSTYLE_ALLBLOCKS;
        }
    }

    public void setNavstyle(String navstyle) throws DominoTagException {
        if (navstyle == null) {
            return;
        }

        //convert to a value 
        i_navstyle = s_navStyleTable.lookup(navstyle, "navstyle",this);

        i_navstyleSepecified = true;

    }

    public void setNextblockimg(String nextBlockImg) {
        // Either block image forces NextPrev, even over an explicit navstyle.
        i_navstyle = NAVSTYLE_NEXTPREV;
        i_nextBlockImg = nextBlockImg;
    }

    public void setPrevblockimg(String prevBlockImg) {
        i_navstyle = NAVSTYLE_NEXTPREV;
        i_prevBlockImg = prevBlockImg;
    }

    //*** passthru attributes ***
    public void setClass(String value) {
        // Pass-through attributes are copied onto every anchor. Only href is overwritten for each
        // link.
        i_passThruAttributes.setProperty("class", value);
    }
    public void setStyle(String value) {
        i_passThruAttributes.setProperty("style", value);
    }
    public void setTabindex(String value) {
        i_passThruAttributes.setProperty("tabindex", value);
    }
    public void setTarget(String value) {
        i_passThruAttributes.setProperty("target", value);
    }
    public void setAccesskey(String value) {
        i_passThruAttributes.setProperty("accesskey", value);
    }
    public void setLang(String value) {
        i_passThruAttributes.setProperty("lang", value);
    }
    public void setTitle(String value) {
        i_passThruAttributes.setProperty("title", value);
    }

    //-----------------------------------------------------------------------------------------------

    private void genNavTag(JspWriter jspWriter, int blockNum, String label) throws IOException {

        //determine first page in block.  Block zero starts with page number 1.
        int firstPage = (blockNum * i_pages) + 1;

        //locate the href for nav to this page
        String url = i_pageTag.getPageNavHref(firstPage);

        //set the href value
        i_passThruAttributes.setProperty("href", url);

        //write the opening tag
        jspWriter.print(HTML.anchorOpen(i_passThruAttributes, i_nameSpace));

        //write the label
        jspWriter.print(label);

        //write the closing tag
        jspWriter.print(HTML.anchorClose());

    } //genNavTag
    
    /**
     * Writes one "first-last" anchor for each block in [startBlock, endBlock), separated by
     * &nbsp;. The last page is clamped, so with 10 pages per block and 23 pages in total, block 2
     * reads "21-23".
     */
    private void genBlockTags(JspWriter jspWriter, int startBlock, int endBlock, int totalPages) throws IOException {
        boolean 
            firstTag = true;
        String 
            url
           ;                           

        for (int block = startBlock; block < endBlock; block++) {

            //determine the first and last pages for this block
            int firstPage = (block * i_pages)+1;
            int lastPage = firstPage + (i_pages - 1);
            if (lastPage > totalPages) {
                lastPage = totalPages;
            }

            String pageRange = firstPage + "-" + lastPage;

            //locate the href for nav to this page
            url = i_pageTag.getPageNavHref(firstPage);

            //set the href value
            i_passThruAttributes.setProperty("href", url);

            if (firstTag) {
                firstTag = false;
            } else {
                jspWriter.print("&nbsp;");
            }

            //write the opening tag
            jspWriter.print(HTML.anchorOpen(i_passThruAttributes, i_nameSpace));

            //write the label
            jspWriter.print(pageRange);

            //write the closing tag
            jspWriter.print(HTML.anchorClose());

        } //for    
    } //genBlockTags


    public int dominoStartTag() throws JspException {

        //verify that we are in a page tag
        i_pageTag = getPageTag();
        // The code below dereferences i_pageTag and needs page numbering enabled on it.
        if (i_pageTag == null) {
            logException("err.invalid_context", "domino:pagebar","domino:page");
        }

        //verify that page tag is using page numbers
        if (!i_pageTag.getUsepagenumbers()) {
            logException("err.page_numbers_disabled","domino:pagebar", "domino:page");
        }

        //save a link to the page data
        i_pageData = (PageData)i_pageTag.getData();

        return SKIP_BODY;
    } //dominoStartTag


    public int dominoEndTag() throws JspException {

        try {

            //get writer into which we will write all of our output
            JspWriter jspWriter = pageContext.getOut();

            // Restored after rendering so the MAX_VALUE block size does not stay on the tag.
            int savedPages = i_pages; //restored at the end                           

            //simplify coding by setting pages to a gigantic value when doing only pages nav style                            
            if (i_navstyle == NAVSTYLE_ONLYPAGES) {
                // With MAX_VALUE everything falls into block 0: startPage is 1, and lastPage is
                // 1+(MAX_VALUE-1), which does not overflow and is then clamped to totalPages.
                i_pages = Integer.MAX_VALUE;
            }

            //get current page
            int currPage = i_pageData.getPage();
            //reset curr page to last page if at end
            int totalPages = i_pageData.getPageCount();
            if (currPage > totalPages) {
                // A current page past the end is treated as the last page.
                currPage = totalPages;
            }

            //determine layout                            
            int currBlock = (currPage-1)/i_pages;
            int startPage = (currBlock*i_pages)+1;
            int lastPage = startPage + (i_pages-1);
            if (lastPage > totalPages) {
                lastPage = totalPages;
            }                           

            println("block="+currBlock+" barStart="+startPage+" barEnd="+lastPage+" pageCount="+totalPages);

            jspWriter.newLine();

            //previous nav button will be needed if current block is not zero
            if (currBlock != 0) {

                //create the prev tags
                int startBlock = 0;
                int endBlock = currBlock;

                // Both block styles list every earlier block. NextPrev links only to the block
                // just before. None and OnlyPages write only the separator.
                switch (i_navstyle) {

                    case  NAVSTYLE_ONLYBLOCKS:
                    case NAVSTYLE_ALLBLOCKS:
                        //create a tag for each prev block
                        genBlockTags(jspWriter, startBlock, endBlock, totalPages);
                        break;

                    case NAVSTYLE_NEXTPREV:
                        if (i_prevBlockImg != null) {
                            // endBlock-1 is the block immediately before the current one.
                            genNavTag(jspWriter, endBlock-1, "<img src=\"" + i_prevBlockImg + "\">");
                        }
                        else {
                            genNavTag(jspWriter, endBlock-1, "&lt;");
                        }
                        break;

                    default:
                        break;
                }  //end switch  

                jspWriter.print("&nbsp;");
            } //first block
            
            //write out the page numbers
            //determine the last page in the bar
            if (i_navstyle != NAVSTYLE_ONLYBLOCKS) {
                //create an anchor for each page
                boolean firstTag = true;
                // The current page is shown bold and every other page as a link.
                for (int page = startPage; page <= lastPage; page++) {

                    //seperator
                    if (firstTag) {
                        firstTag = false;
                    } else {
                        jspWriter.print("&nbsp;");
                    }

                    //anchor or bold?
                    if (page == currPage) {
                        jspWriter.print(HTML.bold(String.valueOf(page)));
                    } else {
                        //locate the href for nav to this page
                        String url = i_pageTag.getPageNavHref(page);

                        //set the href value
                        i_passThruAttributes.setProperty("href", url);

                        //write the opening tag
                        jspWriter.print(HTML.anchorOpen(i_passThruAttributes, i_nameSpace));

                        //write the label
                        jspWriter.print(String.valueOf(page));

                        //write the closing tag
                        jspWriter.print(HTML.anchorClose());
                    }
                }
            }

            //only ranges of numbers
            else {
                // OnlyBlocks shows the current block as plain range text, with no link.
                jspWriter.print(startPage + "-" + lastPage);
            }

            //last page?
            int pageBlocks = (totalPages-1)/i_pages;
            if (currBlock != pageBlocks) {
                jspWriter.print("&nbsp;");
                int startBlock = currBlock+1;
                // endBlock is exclusive, so the last block is included.
                int endBlock = pageBlocks + 1;

                switch (i_navstyle) {

                case NAVSTYLE_ONLYBLOCKS:
                case NAVSTYLE_ALLBLOCKS:
                    genBlockTags(jspWriter, startBlock, endBlock, totalPages);
                    break;                                      

                case NAVSTYLE_NEXTPREV:
                    if (i_nextBlockImg != null) {
                        // Links to the first page of the next block.
                        genNavTag(jspWriter, startBlock, "<img src=\"" + i_nextBlockImg + "\">");
                    }
                    else {
                        genNavTag(jspWriter, startBlock, "&gt;");
                    }
                    break;

                default:
                    break;
                } //end switch                                
            }

            //write closing newline
                    jspWriter.newLine();

            //push back default value
            i_pages = savedPages;                               

        } //try
        catch (IOException ioe) {
            logException(ioe);
        }

        return EVAL_PAGE;
    } //dominoEndTag

    /* (non-Javadoc)
     * @see DominoTag#onTagInit()
     */
    protected void onTagInit() {
        super.onTagInit();
            // Resets every attribute to its default, since the setters run only for attributes
            // that are given.
            i_pages = 10;
            i_pageData = null;
            i_pageTag = null;
            // A fresh map, so pass-through attributes and href from an earlier use do not carry
            // over.
            i_passThruAttributes = new Properties();
            i_navstyle = NAVSTYLE_ONLYPAGES;
            i_nextBlockImg = null;
            i_prevBlockImg = null;
            i_navstyleSepecified = false;                              

    }

} //PageBarTag
