<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:domino-taglib:domino" prefix="domino" %>
<domino:form name="f" schema="Topic" viewname="BySubject" validhref="edit.jsp">
Mode=[<domino:editmode>edit</domino:editmode><domino:displaymode>display</domino:displaymode>] Unid=[<domino:unid/>]
<domino:input name="Subject" label="Subject"/>
<domino:input name="Price" datatype="number"/>
<domino:input name="Due" datatype="date" format="yyyy-MM-dd"/>
<domino:input name="Tags" multivalue="true" mveditseparator="comma"/>
<domino:input name="Owner" datatype="names"/>
<domino:input name="Editors" datatype="authors"/>
<domino:input name="Audience" datatype="readers"/>
<domino:input name="Status" defaultvalue="Open"/>
<domino:input name="Count" datatype="number" defaultformula="1+2"/>
<domino:textarea name="Notes"/>
<domino:checkbox name="Colors" multivalue="true" value="red"/><domino:checkbox name="Colors" multivalue="true" value="blue"/>
<domino:radio name="Category" value="Fruit"/><domino:radio name="Category" value="Tools"/>
<domino:radio name="Pick" datatype="date" value="2027-01-05"/><domino:radio name="Pick" datatype="date" value="2027-02-01"/>
<domino:select name="Size"><domino:option value="S"/><domino:option value="L"/><domino:option/></domino:select>
Body=[<domino:richtext name="Body" control="rthtml"/>]
<domino:savedoc/> <domino:saveclosedoc/> <domino:editdoc/> <domino:newdoc/> <domino:newdoc asresponse="true"/>
<domino:deletedoc/> <domino:nextdoc/> <domino:prevdoc/>
</domino:form>
