/*
 * Weight units; UnitPreferences holds the selected one, defaulting to KG.
 */
package unnamed;

public enum WeightUnit
{
  KG, LB;
}
