<#import "/zml.ftl" as z><${tag}<@z.attrs params/>>${content}</${tag}>
