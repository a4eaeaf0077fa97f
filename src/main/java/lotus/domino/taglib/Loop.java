/*
 * Walks an ordered collection page by page, with subclasses supplying first, last, next, previous,
 * lookup and count primitives. Calling init positions the walk before the page starts, either by
 * skipping start-1 items or from saved top/bottom UNID and position bookmarks. The bookmark route
 * then applies the page directive: none, N (next), P (previous) or L (last), and any failure falls
 * back to the first page. Repeated getNextItem calls then return the page's items until the count
 * or max-item limit is reached. Once frozen, setStart, setAscending and setCount have no effect.
 */
package lotus.domino.taglib;

public abstract class Loop
   {
   /**
    * Marks an unlimited count or maximum.
    */
   public static final int NO_MAX = -1;
   boolean i_ascending = true ;
   int i_start = 1;
   int i_count = NO_MAX;
   int i_iteration;
   int i_maxItems = NO_MAX;
   boolean i_firstItem = true;
   boolean i_frozen = false;

   // paging
   boolean i_usePageNumbers = true;
   String i_pageDirective = null ;
   String i_topUnid = null ;
   String i_botUnid = null ;
   String i_topPos = null ;
   String i_botPos = null ;
   /**
    * Bookmark UNID of the item just before the page. getNextItem falls back to fetching it
    * directly if stepping from it yields nothing, and clears it after the first item is found.
    */
   String i_firstFoundUnid = null ;

   Loop( int maxItems )
      {
      // Negative values other than NO_MAX are ignored, so the maximum stays unlimited.
      if( maxItems == NO_MAX || maxItems >= 0 )
         i_maxItems = maxItems;
      }

   public void setFrozen( boolean b )
      {
      i_frozen = b ;
      }

   /**
    * Starts below 1 are ignored, so i_start is never less than 1.
    */
   public void setStart( int start )
      {
      if( i_frozen == false )
         if( start >= 1 )
            i_start = start;
      }

   public void setAscending( boolean ascending )
      {
      if( i_frozen == false )
         i_ascending = ascending ;
      }

   public boolean isAscending()
      { return( i_ascending ) ; }

   public void setCount( int count )
      {
      if( i_frozen == false )
         i_count = count ;
      }

   public String getTopUnid()
      { return( i_topUnid ) ; }
   /**
    * The bookmark setters ignore null, so an earlier value is kept.
    */
   public void setTopUnid( String s )
      { if( s != null ) i_topUnid = s ; }

   public String getBotUnid()
      { return( i_botUnid ) ; }
   public void setBotUnid( String s )
      { if( s != null ) i_botUnid = s ; }

   public String getTopPos()
      { return( i_topPos ) ; }
   public void setTopPos( String s )
      { if( s != null ) i_topPos = s ; }

   public String getBotPos()
      { return( i_botPos ) ; }
   public void setBotPos( String s )
      { if( s != null ) i_botPos = s ; }

   public boolean getUsepagenumbers()
      { return( i_usePageNumbers ) ; }
   public void setUsepagenumbers( boolean b )
      { i_usePageNumbers = b ; }

   public String getPagedirective()
      { return( i_pageDirective ) ; }
   public void setPagedirective( String dir )
      { if( dir != null ) i_pageDirective = dir ; }

   protected abstract Object internalFirstItem() ;
   protected abstract Object internalLastItem() ;
   protected abstract Object internalNextItem() ;
   protected abstract Object internalPrevItem() ;
   protected abstract int internalTotalCount() ;
   protected abstract String internalStartItem( String spt, String spo ) ;
   protected abstract String internalGetUnid( Object o ) ;
   protected abstract Object internalGetThisItem( String unid ) ;

   public void init()
      {
      // first item
      i_iteration = 0;
      // Set before the skip so that skipping starts from the first (or last, if descending) item.
      i_firstItem = true;

      // With start 21, 20 items are skipped. The count and max limits are lifted so the skip
      // cannot stop early, then restored.
      if( i_usePageNumbers == true )
         {
         if( i_start > 1 )
            {
            int ti_count = i_count ;
            int ti_max = i_maxItems ;
            i_count = NO_MAX ; // no count limit while skipping
            i_maxItems = NO_MAX ;
            skipNItems( i_start - 1 );
            i_count = ti_count ;
            i_maxItems = ti_max ;
            }
         }
      else // use UNIDs
         {
         // this code knows the i_firstItem and i_pageDirective
         // fields are set here
         i_firstItem = false ;
         Object found_doc = null ;

         if( i_pageDirective == null )
            {
            i_firstFoundUnid = internalStartItem( i_topUnid, i_topPos ) ;
            if( i_firstFoundUnid != null )
               {
               // one item back, so the page starts at the top item itself
               if( (i_ascending ? internalPrevItem() : internalNextItem()) == null )
                  i_firstItem = true ;
               return ;
               }

            i_firstFoundUnid = internalStartItem( i_botUnid, i_botPos ) ;
            if( i_firstFoundUnid != null )
               {
               // Steps back count items from the bottom. With count 10 and bottom at item 20 it
               // lands on item 10, so the page shows 11 to 20. With a count of 0 nothing moves and
               // found_doc stays null. With NO_MAX the loop runs until it finds no more items. In
               // both of those cases the walk falls back to the first page.
               for( int c = i_count ;;  --c )
                  {
                  if( c == 0 )
                     break ;
                  found_doc = i_ascending ? internalPrevItem() : internalNextItem() ;
                  if( found_doc == null )
                     break ;
                  }
               if( found_doc != null )
                  {
                  i_firstFoundUnid = internalGetUnid( found_doc ) ;
                  return ;
                  }
               // now we have an error
               }
            }
         else if( i_pageDirective.compareTo( "N" ) == 0 )
            {
            i_firstFoundUnid = internalStartItem( i_botUnid, i_botPos ) ;
            // Positioned on the old bottom item, so the first step returns the item after it.
            if( i_firstFoundUnid != null )
               return ;

            i_firstFoundUnid = internalStartItem( i_topUnid, i_topPos  ) ;
            if( i_firstFoundUnid != null )
               {
               // the bottom is count-1 items after the top
               for( int c = i_count - 1 ;;  --c )
                  {
                  if( c == 0 )
                     break ;
                  found_doc = i_ascending ? internalNextItem() : internalPrevItem() ;
                  if( found_doc == null )
                     break ;
                  }
               if( found_doc != null )
                  {
                  i_firstFoundUnid = internalGetUnid( found_doc ) ;
                  return ;
                  }
               // now we have an error
               }
            }
         else if( i_pageDirective.compareTo( "P" ) == 0 )
            {
            int c = i_count ;
            i_firstFoundUnid = internalStartItem( i_topUnid, i_topPos ) ;
            if( i_firstFoundUnid == null )
               {
               // needs to go back one page more, less the bottom item itself
               c += i_count - 1 ;
               i_firstFoundUnid = internalStartItem( i_botUnid, i_botPos  ) ;
               }
            if( i_firstFoundUnid != null )
               {
               // Goes one step more than the target, because getNextItem steps forward before
               // returning. With top at 21 and count 10 it takes 11 steps to item 10, and the page
               // is 11 to 20.
               for( ++c ;;  --c )
                  {
                  if( c == 0 )
                     break ;
                  found_doc = i_ascending ? internalPrevItem() : internalNextItem() ;
                  if( found_doc == null )
                     break ;
                  }
               if( found_doc != null )
                  {
                  i_firstFoundUnid = internalGetUnid( found_doc ) ;
                  return ;
                  }
               // now we have an error
               }
            }
         else if( i_pageDirective.compareTo( "L" ) == 0 )
            {
            // we start from the bottom, count items back
            found_doc = i_ascending ? internalLastItem() : internalFirstItem() ;
            // With 100 items and count 10 it steps from 100 back to 90, giving 91 to 100. If there
            // are not more than count items it runs out and falls back to the first page.
            for( int c = i_count ; found_doc != null && c > 0 ;  --c )
               found_doc = i_ascending ? internalPrevItem() : internalNextItem() ;
            if( found_doc != null )
               {
               i_firstFoundUnid = internalGetUnid( found_doc ) ;
               return;
               }
            // now we have an error
            }

         // first, last page - start at beginning
         // these are the defaults
         i_firstItem = true ;
         i_pageDirective = "F" ;
         } // end of !i_usePageNumbers
      }

   // when we are done with all items
   public void term()
      {
      }

   public Object getNextItem()
      {
      Object o = null;
      // The max limit bounds the absolute position start+iteration. With start 21 and a maximum of
      // 25, at most 5 items are returned.
      if( (i_maxItems == NO_MAX || i_start + i_iteration <= i_maxItems) &&
         (i_count == NO_MAX || i_iteration < i_count) )
         {

         if( i_firstItem )
            {
            if( i_ascending )
               o = internalFirstItem();
            else
               o = internalLastItem();
            i_firstItem = false;
            }
         else
            {
            if( i_ascending )
               o = internalNextItem();
            else
               o = internalPrevItem();
            }
         if( o != null  )
            {
            ++i_iteration;
            i_firstFoundUnid = null ;
            }
         else
            {
            // When stepping from the bookmark finds nothing, the bookmarked item itself is
            // returned. The iteration count is not increased for it.
            if( i_firstFoundUnid != null )
               {
               o = internalGetThisItem( i_firstFoundUnid ) ;
               i_firstFoundUnid = null ;
               }
            }
         }
      return( o );
      }

   // utility method.  Calls getNextItem N times.
   // Does not affect the iteration count of this loop.
   public void skipNItems( int n )
      {
      int save_iteration = i_iteration;
      for( int c = 0;  c < n;  ++c )
         {
         getNextItem();
         }
      // Restoring the counter means skipped items do not count against the page count.
      i_iteration = save_iteration;
      }

   public int getTotalCount()
      {
      int count = internalTotalCount() ;
      // For example, a total of 250 with a maximum of 100 reports 100.
      if( i_maxItems != NO_MAX && count > i_maxItems )
         count = i_maxItems;
      return( count );
      }

   } // end Loop
