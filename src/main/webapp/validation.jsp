<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:domino-taglib:domino" prefix="domino" %>
<html>
<head><title>Form validation</title><style>.err { color: #b00; }</style></head>
<body>
<h1>A new topic, checked before it is saved</h1>
<p>The script checks the fields when you save; the server checks them again when the post arrives.
A topic that passes every check is saved into sample.nsf and appears in the list below.</p>
<domino:session user="Jane Admin" password="secret">
<domino:form name="topic" schema="Topic" dbname="sample.nsf" clientvalidate="true">
<domino:validatesummary caption="Please correct the following:"/>
<table>
<tr><td>Subject</td><td><domino:input name="Subject" clientvalidate="onblur"/>
 <domino:validaterequired name="Subject" nonspace="true" class="err" alert="true" message="A subject is required."/>
 <domino:validatelength name="Subject" min="3" max="40" class="err" message="The subject needs 3 to 40 characters."/></td></tr>
<tr><td>Body</td><td><domino:richtext name="Body" control="rthtml" clientvalidate="onsubmit"/>
 <domino:validaterequired name="Body" class="err" message="Please write a body."/></td></tr>
<tr><td>Category</td><td><domino:input name="Category" clientvalidate="onsubmit"/>
 <domino:validatepattern name="Category" pattern="^(Books|Fruit|Tools)$" class="err" message="The category is Books, Fruit or Tools."/></td></tr>
<tr><td>Price</td><td><domino:input name="Price" datatype="number" clientvalidate="onsubmit"/>
 <domino:validaterange name="Price" min="0" max="1000" class="err" message="The price lies between 0 and 1000."/>
 <domino:validatepattern name="Price" pattern="^\d+(\.\d\d)?$" class="err" message="The price is a whole number or has two decimals."/></td></tr>
<tr><td>Budget</td><td><domino:input name="Budget" clientvalidate="onsubmit"/>
 <domino:validatewith name="Budget" otherfield="Price" type="number" operation="GE" class="err" message="The budget must cover the price."/></td></tr>
<tr><td>Due (yyyy-mm-dd)</td><td><domino:input name="Due" clientvalidate="onsubmit"/>
 <domino:validatedate name="Due" min="2026-01-01" max="2027-12-31" class="err" message="The due date lies in 2026 or 2027."/></td></tr>
<tr><td>Status</td><td><domino:input name="Status" defaultvalue="Open" clientvalidate="onsubmit"/>
 <domino:validatewith name="Status" value="Done" operation="NE" class="err" message="A new topic cannot be Done."/></td></tr>
<tr><td>Card number</td><td><domino:input name="Card" clientvalidate="onsubmit"/>
 <domino:validatecc name="Card" class="err" message="That is not a valid card number (try 4111 1111 1111 1111)."/></td></tr>
</table>
<domino:savedoc>Save</domino:savedoc>
</domino:form>
<h2>Topics by subject</h2>
<ul><domino:db dbname="sample.nsf"><domino:view viewname="BySubject"><domino:viewloop>
<li><domino:viewitem col="1"/> (<domino:viewitem col="2"/>, <domino:viewitem col="3"/>)</li>
</domino:viewloop></domino:view></domino:db></ul>
</domino:session>
</body>
</html>
