<%@ taglib uri="urn:domino-taglib:domino" prefix="domino" %>
<domino:db dbname="sample.nsf">
NUM:<domino:view viewname="ByPrice" key="12" keytype="number"><domino:viewloop><domino:viewitem col="2"/>;</domino:viewloop></domino:view>
RANGE:<domino:view viewname="ByDue" key="12/01/2026-12/31/2026" keytype="daterange"><domino:viewloop><domino:viewitem col="2"/>;</domino:viewloop></domino:view>
DATE:<domino:view viewname="ByDue" key="12/17/2026" keytype="date"><domino:viewloop><domino:viewitem col="2"/>;</domino:viewloop></domino:view>
PREFIX:<domino:view viewname="BySubject" key="Orange"><domino:viewloop><domino:viewitem col="1"/>;</domino:viewloop></domino:view>
EXACT:<domino:view viewname="BySubject" key="Orange" keyexact="true"><domino:viewloop><domino:viewitem col="1"/>;</domino:viewloop><domino:novalues>none</domino:novalues></domino:view>
MULTI:<domino:view viewname="ByCategory" key="Fruit;Banana" keyseparator=";"><domino:viewloop><domino:viewitem col="2"/>;</domino:viewloop></domino:view>
CAT:<domino:view viewname="ByCategory" category="Tools"><domino:viewloop><domino:viewitem col="2"/>;</domino:viewloop></domino:view>
TOP:<domino:view viewname="ByCategory" toponly="true"><domino:viewloop><domino:viewitem col="1"/>;</domino:viewloop></domino:view>
DEPTH:<domino:view viewname="ByCategory" depth="1" category="Fruit"><domino:viewloop><domino:viewitem col="2"/>;</domino:viewloop></domino:view>
FT:<domino:view viewname="ByCategory" ftsearch="baking" max="2"><domino:viewloop><domino:viewitem col="2"/>;</domino:viewloop></domino:view>
LOOP:<domino:view viewname="BySubject"><domino:viewloop start="3" count="2" direction="descending"><domino:viewitem col="1"/>;</domino:viewloop></domino:view>
ITEM:<domino:view viewname="BySubject"><domino:viewloop count="1"><domino:viewitem name="Price"/>/<domino:viewitem/>/<domino:viewitem/>/<domino:viewitem col="4" format="yyyy-MM-dd"/>/<domino:viewitem col="3" formattedid="fp"/><%= pageContext.getAttribute("fp") %>;</domino:viewloop></domino:view>
IDF:<domino:view viewname="BySubject"><domino:viewloop count="1"><domino:viewitem id="v" formattedid="fv"/><%= pageContext.getAttribute("v") %>=<%= pageContext.getAttribute("fv") %>/<domino:viewitem/>;</domino:viewloop></domino:view>
NV:<domino:view viewname="BySubject" key="zzz"><domino:page viewasdocuments="true"><domino:docloop>D</domino:docloop><domino:novalues>nothing</domino:novalues></domino:page></domino:view>
TOPDOC:<domino:page name="p2" rows="1" usepagenumbers="false" topunid="8A1E5C0F3B2D4E6F8A1E5C0F3B2D0009"><domino:docloop><domino:item name="Subject"/>;</domino:docloop></domino:page>
</domino:db>
