/*
 * Checks a card number in four steps. It strips everything but digits, picks a card type from the
 * first four digits, compares the digit count with that type's expected length, and applies the
 * Luhn check. validate records the detected card name and a failure code in instance fields, which
 * getCardName and getFailureCode read afterwards. An instance therefore holds only the result of
 * its latest call.
 */
package lotus.domino.taglib;

/**
*
* Validates a credit card number.
*
* <PRE> 
*
*/
public class
CCValidation  
{  


	///////////////////////////////////////////////////////////////////////////  
	// constants

	static final String UNKNOWN = "Unknown";
	static final String DINNERSCLUB = "Diners Club";
	static final String AMERICANEXPRESS = "American Express";
	static final String JCB = "JCB";
	static final String CARTEBLACHE = "Carte Blache";
	static final String VISA = "Visa";
	static final String MASTERCARD = "MasterCard";
	static final String AUSTRALIAN = "Australian BankCard";
	static final String DISCOVER = "Discover/Novus";

	public static final String INVALID_LENGTH = "invalid length";
	public static final String UNKNOWN_TYPE   = "unkown type";
	public static final String TOO_SHORT = "too short";
	public static final String TOO_LONG = "too long";
	public static final String INVALID = "invalid";

	/**
	 * A successful check leaves the failure code null, so callers should test getFailureCode for
	 * null rather than for a string.
	 */
	public static final String OK = null;

	///////////////////////////////////////////////////////////////////////////  
	// data

	String i_cardName    = UNKNOWN;
	String i_failureCode = OK;  

	///////////////////////////////////////////////////////////////////////////  
	// interface

	public String getCardName()
	{
		return i_cardName;
	}


	public String getFailureCode()
	{
		return i_failureCode;
	}


	public boolean validate(String ccStr)
	{
		// Both results are reset first, so a failure code from a previous call never carries into
		// this one.
		i_cardName    = UNKNOWN; 
		i_failureCode = OK;
		int cardLen;


		// ccStr must not be null. Spaces and dashes are dropped, so 4111-1111-1111-1111 becomes
		// sixteen digits.
		String strippedCC = removeNonDigits(ccStr);


		int len = strippedCC.length();

		// Every known type needs at least 13 digits, and this also keeps substring(0, 4) in range.
		if (len < 13) {
			i_failureCode = TOO_SHORT;
			return false;
		}

		String ccPrefixStr = strippedCC.substring(0, 4);

		int ccPrefix = Integer.parseInt(ccPrefixStr);

		// Ranges are tested in order and the first match picks the type; for example, prefix 3712
		// falls in 3700-3799 and is treated as a 15-digit American Express number.
		if (ccPrefix >= 3000 && ccPrefix <= 3059 || 
		ccPrefix >= 3600 && ccPrefix <= 3699 || 
		ccPrefix >= 3800 && ccPrefix <= 3889) {
			i_cardName = DINNERSCLUB;
			cardLen = 14;      
		}
		else if (ccPrefix >= 3400 && ccPrefix <= 3499 ||
		ccPrefix >= 3700 && ccPrefix <= 3799) { 
			i_cardName = AMERICANEXPRESS;
			cardLen = 15;
		}
		else if (ccPrefix >= 3528 && ccPrefix <= 3589) {
			i_cardName = JCB;
			cardLen = 16 ;
		}		
		else if (ccPrefix >= 3890 && ccPrefix <= 3899) {
			i_cardName = CARTEBLACHE;
			cardLen = 14 ;
		}		
		else if (ccPrefix >= 4000 && ccPrefix <= 4999) {
			i_cardName = VISA ;
			// Visa takes 13 or 16 digits. Fifteen or more selects 16, so 15 later fails as too
			// short and 17 as too long; exactly 14 is rejected here, and 13 selects 13.
			if (len > 14) { 
				cardLen = 16;      
			}
			else if (len >= 14) {
				i_failureCode = INVALID_LENGTH;
				return false;
			}
			else { 
				cardLen = 13 ;
			}
		}
		else if (ccPrefix >= 5100 && ccPrefix <= 5599) {
			i_cardName = MASTERCARD ;
			cardLen = 16 ;
		}
		else if (ccPrefix == 5610) {
			i_cardName = AUSTRALIAN ;
			cardLen = 16 ;
		}
		else if (ccPrefix == 6011) {
			i_cardName = DISCOVER;
			cardLen = 16;
		}	  
		else {
			i_failureCode = UNKNOWN_TYPE;
			return false;        
		}

		// The sign of the difference picks the code: a 15-digit MasterCard gives -1 and so
		// TOO_SHORT.
		if (len != cardLen) { 
			if (len - cardLen < 0) {
				i_failureCode = TOO_SHORT;
			}
			else {
				i_failureCode = TOO_LONG;
			}

			return false;  
		}


		if (!mod10Solution(strippedCC)) {
			i_failureCode = INVALID; 
			return false;
		}

		return true;    
	}

	///////////////////////////////////////////////////////////////////////////  
	// internals


	private String removeNonDigits(String ccStr)
	{
		 DomStringBuffer buf = new DomStringBuffer();
		 char next;

		 int len = ccStr.length();
		 for (int i = 0; i < len; i++) {
		     next = ccStr.charAt(i);
		     if (Character.isDigit(next)) {
		         buf.append(next);
			 }
		 }

		 return buf.toString();
	}


	// Luhn (mod 10) checksum
	private boolean mod10Solution(String ccStr)
	{  
		 int calcSum = 0;
		 int ccLen   = ccStr.length();
   
		 // The start index puts the rightmost digit in this undoubled pass: it is 0 for odd
		 // lengths and 1 for even lengths.
		 for (int i = 1 - ccLen % 2; i < ccLen; i += 2) {
		     calcSum += Integer.parseInt(ccStr.substring(i, i + 1));
		 }
		   
		 for (int i = ccLen % 2; i < ccLen; i += 2) {
		     // A doubled digit of 10 or more adds its digit sum, so 7 doubles to 14 and adds 5.
		     // For 4111111111111111, the undoubled pass gives 8 and the doubled pass gives 8 plus
		     // seven 2s, which is 22; the total of 30 passes.
		     int calc = Integer.parseInt(ccStr.substring(i, i + 1)) * 2;
		     if (calc < 10)
		         calcSum += calc;
		     else
		         calcSum += calc - 9;
		 }

		 return calcSum % 10 == 0;	  
	}
	
	///////////////////////////////////////////////////////////////////////////
	// Test driver

	public static void main(String argv[])
	{
		CCValidation val = new CCValidation();

		// Runs only with exactly one argument; the card name is printed even on failure and shows
		// Unknown if no type was chosen.
		if (argv.length == 1) {
		    if (!val.validate(argv[0])) {
			    System.out.println("Failed (#" + val.getFailureCode() + ")");
			}
			System.out.println("CC:" + val.getCardName());
		}
	}

}// class
