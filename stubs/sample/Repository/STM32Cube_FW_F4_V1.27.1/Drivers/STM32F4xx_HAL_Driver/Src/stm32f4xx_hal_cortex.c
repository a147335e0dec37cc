/* Sample firmware placeholder: stm32f4xx_hal_cortex.c */
