/*
 * Receives SAX parse events for a card response. It collects each element's text, resets it at
 * every element start, and stops the parse with a SAXException whose message is that text when a
 * FaultString element closes.
 */
package ralleren.driver.creditcard.mjm;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MJM_XML_Handler extends DefaultHandler {
	
	// ===========================================================
	// Fields
	// ===========================================================
	

	public MJM_CreditCardResponse tempResponse = null;
	
	String currentValue = null;
    // ===========================================================
    // Getter & Setter
    // ===========================================================

    public MJM_CreditCardResponse getResponse() {
    	return null;
    }

    // ===========================================================
    // Methods
    // ===========================================================
    @Override
    public void startElement(String uri, String localName, String name,
              Attributes attributes) throws SAXException {
    	
    	// Reset at each element start, so only the last element's text is kept; a parent's text
    	// before a child element is discarded.
    	currentValue = null;
    	if(localName.equalsIgnoreCase("")){   		
            try {
                tempResponse = new MJM_CreditCardResponse("");
            } catch (InvalidResponse e) {
                e.printStackTrace();
            }
        }
		
    } 

    
    @Override
    public void endElement(String uri,String localName,String qName) throws SAXException {
		
		 if(localName.equalsIgnoreCase("FaultString"))
		{
			 // Throwing ends the parse. The fault text travels as the exception message, so the
			 // caller reads the fault from the caught exception.
			 throw new SAXException(currentValue) ;
		}
    	
    }
    
 
    
    @Override
    public void characters(char[] ch, int start, int length)
              throws SAXException {
    	
   		// This appends, so text split over several characters() calls is kept whole.
   		currentValue = (currentValue == null) ? new String(ch, start, length)
   				: currentValue + new String(ch, start, length);
    }
   

    
    
    
}
