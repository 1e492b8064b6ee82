/*
 * One flow-source line; adr stays -1 until an address is assigned.
 */
package de.renvavan;

public final class FlowSrcFileLine  {
   public int adr=-1;
   public String lineEncodet;
   public String lineNotEncodet;
   public String procName;
   public String lineOut;

}
