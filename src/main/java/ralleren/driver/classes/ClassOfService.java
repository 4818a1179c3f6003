/*
 * Holds one fare setup as public numeric fields that start at zero, with a getter for most of
 * them, and flattens the setup into one caret-separated string.
 */
package ralleren.driver.classes;

import ralleren.driver.common.StaticDeclarations;

public class ClassOfService {
	public double  _APF					= 0;
    public double  _PUM					= 0;
    public double  _ADU					= 0;
    public double  _ADC					= 0;
    public double  _ATU					= 0;
    public double  _ATC					= 0;
    public double  _AST					= 0;
    public double  _PUT					= 0;
    public double  _APC					= 0;
    public double  _CPC					= 0;
    public double  _ClassOfServiceID       = 0;
    public boolean _DefaultClassOfService  = true;
    public double  _InitialExtra   		= 0;
    public double  _ExtrasJump     		= 0;
    public double  _TieredRange    		= 0;
    public boolean _isHotMeter				= false;
    
	public double get_APF() {
		return _APF;
	}

	public double get_PUM() {
		return _PUM;
	}

	public double get_ADU() {
		return _ADU;
	}

	public double get_ADC() {
		return _ADC;
	}

	public double get_ATU() {
		return _ATU;
	}

	public double get_ATC() {
		return _ATC;
	}

	public double _AST() {
		return _AST;
	}

	public double get_PUT() {
		return _PUT;
	}

	public double get_APC() {
		return _APC;
	}
	
	public double get_CPC() {
		return _CPC;
	}

	public double get_ClassOfServiceID() {
		return _ClassOfServiceID;
	}
	public double get_InitialExtra() {
		return _InitialExtra;
	}
	public double get_ExtrasJump() {
		return _ExtrasJump;
	}
	public double get_TieredRange() {
		return _TieredRange;
	}


	@Override
	public String toString() {
		// The field order here is not the declaration order (_PUT comes right after _PUM), and the
		// distance and currency units come from the shared handshake response, so that response
		// must be set first; with default values the result begins "0.0^0.0^0.0^0.0^" and ends
		// "^true^", the two units, then "^false".
		return _ClassOfServiceID+"^"+_APF+"^"+_PUM+"^"+_PUT+"^"+_ADU+"^"+_ADC+"^"+_ATU+"^"+_ATC+"^"+_AST+"^"+_APC+"^"+_CPC+"^"+_DefaultClassOfService+"^"+ StaticDeclarations.handShakeResponse.getSDGeneralSettings().getSDUnitOfDistance() + "^" +  StaticDeclarations.handShakeResponse.getSDGeneralSettings().getSDUnitOfCurrency() + "^"+ _isHotMeter;
	}
    
}
