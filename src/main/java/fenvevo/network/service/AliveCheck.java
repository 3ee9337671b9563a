/*
 * Liveness test that treats a null check as not alive and otherwise asks the subclass.
 */
package fenvevo.network.service;

public abstract class AliveCheck
{
	public static boolean isAlive(AliveCheck aliveCheck)
	{
		return aliveCheck != null && aliveCheck.checkAlive();
	}

	abstract boolean checkAlive();
}
