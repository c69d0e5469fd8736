package cl.hitch.wmslite.data

import com.google.gson.reflect.TypeToken

// Conserva el tipo genérico de la respuesta de error para Gson
class ErrorResponseType : TypeToken<WmsLiteServiceResponse<String>>()
