/*
 * Enumerates the container and drink kinds a custom drink can be drawn with, and maps each one to
 * three drawable resources through getIcons. DrinkBuilder stores the chosen constant's ordinal in
 * the capacity_type column, so the declaration order of these constants is part of the stored
 * data.
 */
package unnamed;

import com.velbetra.aquareminder.R;

public enum ContainerType {

    /**
     * Constants are stored by ordinal, so new values must be added after ENERGY, and existing ones
     * must not be reordered or removed, or stored rows will resolve to a different container.
     */
    GLASS,
    CUP,
    BOTTLE,
    TEA,
    COFFEE,
    JUICE,
    MILK,
    GREEN_TEA,
    HERBAL_TEA,
    DECAFFEINATED_COFFEE,
    CACAO,
    COLA,
    SODA,
    ENERGY;

    /**
     * Builds a new three-slot array on each call, so callers may change it freely, and fills it in
     * the order 01, 02, 03. Every current constant has a case. A constant added without one would
     * get the default three zeros, and zero is not a valid Android resource id.
     */
    public int[] getIcons() {
        int[] res = new int[3];
        switch (this) {
            case GLASS: {
                res[0] = R.drawable.constr_glass_01;
                res[1] = R.drawable.constr_glass_02;
                res[2] = R.drawable.constr_glass_03;
                break;
            }
            case CUP: {
                res[0] = R.drawable.constr_cup_01;
                res[1] = R.drawable.constr_cup_02;
                res[2] = R.drawable.constr_cup_03;
                break;
            }
            case BOTTLE: {
                res[0] = R.drawable.constr_bottle_01;
                res[1] = R.drawable.constr_bottle_02;
                res[2] = R.drawable.constr_bottle_03;
                break;
            }
            case TEA: {
                res[0] = R.drawable.constr_tea_01;
                res[1] = R.drawable.constr_tea_02;
                res[2] = R.drawable.constr_tea_03;
                break;
            }
            case COFFEE: {
                res[0] = R.drawable.constr_coffee_01;
                res[1] = R.drawable.constr_coffee_02;
                res[2] = R.drawable.constr_coffee_03;
                break;
            }
            case JUICE: {
                res[0] = R.drawable.constr_juice_01;
                res[1] = R.drawable.constr_juice_02;
                res[2] = R.drawable.constr_juice_03;
                break;
            }
            case MILK: {
                res[0] = R.drawable.constr_milk_01;
                res[1] = R.drawable.constr_milk_02;
                res[2] = R.drawable.constr_milk_03;
                break;
            }

            case GREEN_TEA: {
                res[0] = R.drawable.constr_green_tea_01;
                res[1] = R.drawable.constr_green_tea_02;
                res[2] = R.drawable.constr_green_tea_03;
                break;
            }

            case HERBAL_TEA: {
                res[0] = R.drawable.constr_herbal_tea_01;
                res[1] = R.drawable.constr_herbal_tea_02;
                res[2] = R.drawable.constr_herbal_tea_03;
                break;
            }

            case DECAFFEINATED_COFFEE: {
                res[0] = R.drawable.constr_decaffeinated_coffee_01;
                res[1] = R.drawable.constr_decaffeinated_coffee_02;
                res[2] = R.drawable.constr_decaffeinated_coffee_03;
                break;
            }

            case CACAO: {
                res[0] = R.drawable.constr_cacao_01;
                res[1] = R.drawable.constr_cacao_02;
                res[2] = R.drawable.constr_cacao_03;
                break;
            }

            case COLA: {
                res[0] = R.drawable.constr_cola_01;
                res[1] = R.drawable.constr_cola_02;
                res[2] = R.drawable.constr_cola_03;
                break;
            }

            case SODA: {
                res[0] = R.drawable.constr_soda_01;
                res[1] = R.drawable.constr_soda_02;
                res[2] = R.drawable.constr_soda_03;
                break;
            }
            // This is the only case whose drawable names differ from the constant name: it uses
            // the energy_drink resources.
            case ENERGY: {
                res[0] = R.drawable.constr_energy_drink_01;
                res[1] = R.drawable.constr_energy_drink_02;
                res[2] = R.drawable.constr_energy_drink_03;
                break;
            }
        }
        return res;
    }
}
