/*
 * Holds trips and looks them up by service ID or confirmation number, doing all work while holding
 * the list's own monitor. The Trip lookup also prunes the list: an entry that matches by ID but
 * differs in both node type and shared key is removed, and if that entry's shared key was "1",
 * every other entry with the same ID is removed too. After such a pruning, or a hit in the string
 * lookup, notifyAll wakes any threads waiting on the list.
 */
package ralleren.driver.classes;

import ralleren.driver.models.Trip;

import java.util.ArrayList;

public class TripArrayList extends ArrayList<Trip> {

    /**
     * <h1>Description</h1>
     * Search the index of the specified Trip in the list<br>
     * and return -1 if it is not found or if a matching entry with a different shared key was removed
     */
    int indexOf(Trip trip){
        synchronized (this){
            for(int i = 0; i < this.size(); i++){
                // The service ID is tried first, and the confirmation number is compared only for
                // entries whose service ID differs.
                if(get(i).getServiceID().equals(trip.getServiceID())) {

                    // When node types differ but shared keys match, nothing is removed and the
                    // scan continues with later entries.
                    if( get(i).getNodeType().equals(trip.getNodeType()) ) {

                        return i;

                    } else if ( !get(i).getSharedKey().equalsIgnoreCase(trip.getSharedKey()) ) {

                        // The key is read before the entry is removed. Example: entries A(S1, node
                        // X, key "1") and B(S1), trip (S1, node Y, key "0"): A is removed, its key
                        // "1" then removes B, and -1 is returned.
                        String sharedKey = this.get(i).getSharedKey();
                        this.remove(this.get(i));

                        if(sharedKey.equalsIgnoreCase("1")){

                            for(int j = 0; j < this.size(); j++){

                                if(this.get(j).getServiceID().equals(trip.getServiceID())){

                                    this.remove(this.get(j));
                                    // Steps back after each removal because later elements shift
                                    // left by one place.
                                    j--;

                                }

                            }

                        }

                        notifyAll();
                        return -1; // stop the operation

                    }

                } else if ( get(i).getConfirmationNo().equals(trip.getConfirmationNo()) ) {

                    if( get(i).getNodeType().equals(trip.getNodeType()) ) {

                        return i;

                    } else if ( !get(i).getSharedKey().equalsIgnoreCase(trip.getSharedKey()) ) {

                        String sharedKey = this.get(i).getSharedKey();

                        this.remove(this.get(i));

                        if( sharedKey.equalsIgnoreCase("1") ){

                            for(int j = 0; j < this.size(); j++){

                                if( this.get(j).getConfirmationNo().equals(trip.getConfirmationNo()) ){

                                    this.remove(this.get(j));
                                    j--;

                                }

                            }

                        }

                        notifyAll();
                        return -1; // stop the operation

                    }

                }
            }
            return -1;
        }
    }

    int indexOf(String serviceId){
        synchronized (this){
            for(int i = 0; i < this.size(); i++){
                // The string is compared with both service ID and confirmation number, and the
                // first entry matching either one is returned.
                if( get(i).getServiceID().equals(serviceId) || get(i).getConfirmationNo().equals(serviceId) ) {
                    notifyAll();
                    return i;
                }
            }
            return -1;
        }
    }
}
