/*
 * Volume units; IntakeLog maps stored index 0 to ML, 1 to OZ.
 */
package unnamed;

public enum VolumeUnit
{
  ML, OZ;
}
