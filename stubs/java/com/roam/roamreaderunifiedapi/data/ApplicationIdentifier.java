// Stand-in for the ROAM unified reader API's chip-card application id (only passed through here).
package com.roam.roamreaderunifiedapi.data;

public class ApplicationIdentifier {
}
