/*
 * Holds one extra charge with its name and price, plus two flags for whether it is added and
 * checked; the no-argument constructor gives an empty name and zero price.
 */
package ralleren.driver.classes;

public class ExtrasItem {
        public String _name;
        public double _price;
        public  double old_price;
        public boolean isAdded;
        public boolean isChecked;
        public ExtrasItem(){
        	_name = "";
            _price = 0;
        }
        public ExtrasItem(String name, double price) {
                _name = name;
                _price = price;
				isAdded =false;
				isChecked = false;
        }
        
}
