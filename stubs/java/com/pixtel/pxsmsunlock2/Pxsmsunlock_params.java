// Stand-in for the Pixtel SMS unlock SDK (SFR SMS billing), which no registry serves:
// the settings of a distributor and the extension (item) being sold.
package com.pixtel.pxsmsunlock2;

public class Pxsmsunlock_params {
	public final String distributorId;
	public final String distributorKey;
	public final boolean verbose;
	public String extension_id;

	public Pxsmsunlock_params(String distributorId, String distributorKey, boolean verbose) {
		this.distributorId = distributorId;
		this.distributorKey = distributorKey;
		this.verbose = verbose;
	}
}
