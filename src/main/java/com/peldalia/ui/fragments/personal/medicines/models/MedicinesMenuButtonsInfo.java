package com.peldalia.ui.fragments.personal.medicines.models;

/**
 * Entidad para almacenar los contadores para la sección de medicinas de en Datos Personales
 */

public class MedicinesMenuButtonsInfo {

    private int mMedicinesAppointmentsCount;

    /**
     * Devuelve la cantidad de citas de control de medicamentos
     */
    public int getMedicinesAppointmentsCount() {
        return mMedicinesAppointmentsCount;
    }

    /**
     * Stores the value as given, with no range check, so a negative count is kept unchanged.
     */
    public void setMedicinesAppointmentsCount(int medicinesAppointmentsCount) {
        mMedicinesAppointmentsCount =  medicinesAppointmentsCount;
    }
}
